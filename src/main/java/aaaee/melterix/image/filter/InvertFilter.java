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
				// inverted channel, e.g. +10 at level 40, clamped to 0..255. Alpha is kept.
				r = Math.max(0, Math.min(255, (255 - r)+(50-level)));
				g = Math.max(0, Math.min(255, (255 - g)+(50-level)));
				b = Math.max(0, Math.min(255, (255 - b)+(50-level)));
				pixels[pos] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
