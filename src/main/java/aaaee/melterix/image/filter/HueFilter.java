/*
 * Rotates the hue of every pixel by an angle in degrees. Each pixel is split into integer luma and
 * red and blue colour-difference values, that pair is rotated with fixed-point sine and cosine,
 * and the channels are rebuilt, clamped to 0..255 and written into a new bitmap.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class HueFilter extends ImageFilter {

	private int hueAngle = 50;

	public HueFilter() {
	}

	public HueFilter(int hue) {
		this.hueAngle = hue;
	}

	@Override
	public Bitmap process(Bitmap src) {
		// The level is added to the stored angle, so the defaults rotate by 100 degrees.
		int hue = hueAngle + getLevel();

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		double angle = (3.14159 * hue) / 180.0;

		// Sine and cosine are kept as integers scaled by 256, which the /256 in the rotation
		// undoes; at 0 degrees s is 0 and c is 256, leaving the differences as they were.
		int s = (int) (256.0 * Math.sin(angle));
		int c = (int) (256.0 * Math.cos(angle));

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pos = y * width + x;
				// Alpha is set fully opaque; the source alpha is not carried over.
				int a = 0xff000000;
				int r = (pixels[pos] >> 16) & 0xff;
				int g = (pixels[pos] >> 8) & 0xff;
				int b = pixels[pos] & 0xff;

				// split into luma and two colour-difference components
				int rs1 = (70 * r - 59 * g - 11 * b) / 100;
				int bs1 = (-30 * r - 59 * g + 89 * b) / 100;
				int luma = (30 * r + 59 * g + 11 * b) / 100;

				// rotate the colour-difference components by the hue angle
				int rs2 = (s * bs1 + c * rs1) / 256;
				int bs2 = (c * bs1 - s * rs1) / 256;
				// Green's difference is rebuilt from the rotated red and blue differences instead
				// of being rotated itself.
				int gs2 = (-51 * rs2 - 19 * bs2) / 100;

				int dr = luma + rs2;
				int dg = luma + gs2;
				int db = luma + bs2;

				if (dr < 0) {
					dr = 0;
				} else if (dr > 255) {
					dr = 255;
				}
				if (dg < 0) {
					dg = 0;
				} else if (dg > 255) {
					dg = 255;
				}
				if (db < 0) {
					db = 0;
				} else if (db > 255) {
					db = 255;
				}

				pixels[pos] = a | (dr << 16) | (dg << 8) | db;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
