package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class InvertFilter extends ImageFilter {

	public InvertFilter() {
	}

	@Override
	public Bitmap process(Bitmap src) {
		int height = src.getHeight();
		int width = src.getWidth();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pos = i * width + j;
				int a = (pixels[pos] >> 24) & 0xFF;
				int r = (pixels[pos] >> 16) & 0xFF;
				int g = (pixels[pos] >> 8) & 0xFF;
				int b = pixels[pos] & 0xFF;
				// Level 50 gives a plain 255-minus inversion; other levels add 50-level to every
				// inverted channel, e.g. +10 at level 40. Alpha is kept.
				pixels[pos] = (a << 24) | (((255 - r)+(50-level)) << 16) | (((255 - g)+(50-level)) << 8) | ((255 - b)+(50-level));
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
