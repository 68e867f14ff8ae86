/*
 * Reduces each colour channel to a few flat bands, keeping alpha. The band width comes from the
 * stored levels value shifted by the filter level, and each channel is snapped and clamped to
 * 0..255 in a new bitmap.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class PosterizeFilter extends ImageFilter {
	private int levels = 128;

	public PosterizeFilter() {
	}

	public PosterizeFilter(int levels) {
		this.levels = levels;
	}

	@Override
	public Bitmap process(Bitmap src) {
		// Higher levels narrow the band: the defaults give 128, level 60 gives 118; a width of 0
		// makes the % below throw ArithmeticException.
		int levelUnit = this.levels + (50-level);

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
				g = (pixels[pos] >> 8) & 0xff;
				b = pixels[pos] & 0xff;
				// snap each channel to the middle of its band of width levelUnit
				r = levelUnit / 2 + r - (r + levelUnit / 2) % levelUnit - 1;
				g = levelUnit / 2 + g - (g + levelUnit / 2) % levelUnit - 1;
				b = levelUnit / 2 + b - (b + levelUnit / 2) % levelUnit - 1;

				// With width 128 a channel of 10 comes out as -1 and is clamped to 0, 100 becomes
				// 127 and 200 becomes 255.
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
