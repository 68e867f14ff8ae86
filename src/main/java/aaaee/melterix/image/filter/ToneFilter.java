/*
 * Tints a bitmap in one colour over its brightness: each pixel is reduced to a luma value, then
 * strength times a per-channel tone is added to it, so the source's own hues are discarded. Alpha
 * is kept and the result goes to a new bitmap of the source's size and config.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class ToneFilter extends ImageFilter {

	private double redTone = 2.0;
	private double greenTone = 1.0;
	private double blueTone = 0.0;
	private int strength = 20;
	final double redLuma = 0.299;
	final double greenLuma = 0.587;
	final double blueLuma = 0.114;

	public ToneFilter() {
	}

	public ToneFilter(double redTone, double greenTone, double blueTone, int strength) {
		this.redTone = redTone;
		this.greenTone = greenTone;
		this.blueTone = blueTone;
		this.strength = strength;
	}

	@Override
	public Bitmap process(Bitmap src) {

		// Every tone moves by (50-level)/100, e.g. level 0 adds 0.5, making the default red tone
		// 2.5.
		double red = redTone + Double.valueOf(50-level)/Double.valueOf(100);
		double green = greenTone + Double.valueOf(50-level)/Double.valueOf(100);
		double blue = blueTone + Double.valueOf(50-level)/Double.valueOf(100);

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// Here y runs over columns and x over rows; pos = x * width + y still indexes the
		// row-major pixel array.
		for (int y = 0; y < width; y++) {
			for (int x = 0; x < height; x++) {
				int pos = x * width + y;
				int a = (pixels[pos] >> 24) & 0xff;
				int r = (pixels[pos] >> 16) & 0xff;
				int g = (pixels[pos] >> 8) & 0xff;
				int b = pixels[pos] & 0xff;
				int luma = (int) (r * redLuma + g * greenLuma + b * blueLuma);

				// With the defaults at level 50, a pixel with luma 100 becomes red 140, green 120,
				// blue 100.
				r = (int) (luma + strength * red);
				g = (int) (luma + strength * green);
				b = (int) (luma + strength * blue);

				// Each channel is clamped to 0..255; above level 50 a tone can turn negative.
				if (r > 255) {
					r = 255;
				} else if (r < 0) {
					r = 0;
				}
				if (g > 255) {
					g = 255;
				} else if (g < 0) {
					g = 0;
				}
				if (b > 255) {
					b = 255;
				} else if (b < 0) {
					b = 0;
				}

				pixels[pos] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
