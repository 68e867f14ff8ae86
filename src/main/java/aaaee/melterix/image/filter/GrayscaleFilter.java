/*
 * Turns a bitmap grey by replacing each pixel's red, green and blue with one weighted sum of them,
 * keeping alpha. The weights start from fixed luma coefficients and are all shifted by the level,
 * so the result can also brighten or darken.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class GrayscaleFilter extends ImageFilter {

	final double redWeight = 0.299;
	final double greenWeight = 0.587;
	final double blueWeight = 0.114;

	@Override
	public Bitmap process(Bitmap src) {

		// Each weight moves by (50-level)/25, e.g. level 45 adds 0.2 to all three, so the weights
		// sum to 1.6 and the grey brightens.
		double red = redWeight + Float.valueOf(50-level)/Float.valueOf(25);
		double green = greenWeight + Float.valueOf(50-level)/Float.valueOf(25);
		double blue = blueWeight + Float.valueOf(50-level)/Float.valueOf(25);

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int pos = j * width + i;
				int gray = 0, a = 0, r = 0, g = 0, b = 0;
				a = (pixels[pos] >> 24) & 0xff;
				r = (pixels[pos] >> 16) & 0xff;
				g = (pixels[pos] >> 8) & 0xff;
				b = pixels[pos] & 0xff;
				// At level 50 the weights sum to 1.0; other levels can leave 0..255, so gray is clamped.
				gray = (int) (red * r + green * g + blue * b);
				gray = Math.max(0, Math.min(255, gray));
				gray = (a << 24) | (gray << 16) | (gray << 8) | gray;
				pixels[pos] = gray;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}

}
