/*
 * Scales the red, green and blue channels of each pixel by separate gains, keeping alpha. process
 * shifts the stored gains by the level, multiplies each channel, clamps the result to 0..255 and
 * writes a new bitmap of the source's size and config.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class RgbGainFilter extends ImageFilter {

	private double redGain = 1.0;
	private double greenGain = 1.0;
	private double blueGain = 1.0;

	public RgbGainFilter() {
	}

	public RgbGainFilter(double redGain, double greenGain, double blueGain) {
		this.redGain = redGain;
		this.greenGain = greenGain;
		this.blueGain = blueGain;
	}

	@Override
	public Bitmap process(Bitmap src) {

		// Each gain moves by (50-level)/50: default gains are 1.0 at level 50, 2.0 at level 0 and
		// 0.0 at level 100, which blacks out the colour channels.
		double red = redGain + Double.valueOf(50-level)/Double.valueOf(50);
		double green = greenGain + Double.valueOf(50-level)/Double.valueOf(50);
		double blue = blueGain + Double.valueOf(50-level)/Double.valueOf(50);

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int pos = j * width + i;
				int a = 0, r = 0, g = 0, b = 0;
				a = (pixels[pos] >> 24) & 0xff;
				r = (pixels[pos] >> 16) & 0xff;
				g = (pixels[pos] >>  8) & 0xff;
				b = pixels[pos] & 0xff;

				// The cast truncates, e.g. 201 times 1.5 is 301.5, kept as 301 and then clamped to
				// 255; a negative gain gives a negative value that is clamped to 0.
				r = (int) (r * red);
				g = (int) (g * green);
				b = (int) (b * blue);

				if (r < 0) {
					r = 0;
				} else if (r > 255) {
					r = 255;
				}
				if (g < 0) {
					g = 0;
				} else if (g > 255) {
					g = 255;
				}
				if (b < 0) {
					b = 0;
				} else if (b > 255) {
					b = 255;
				}

				pixels[pos] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
