/*
 * Applies a separate gamma curve to red, green and blue while keeping alpha. process shifts the
 * stored gammas by the level, fills three 256-entry lookup tables from them, then maps every
 * pixel's channels through those tables into a new bitmap of the source's size and config.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public class GammaFilter extends ImageFilter {

	private double redGamma = 0.6;
	private double greenGamma = 0.6;
	private double blueGamma = 0.6;

	final int tableSize = 256;
	final double maxValue = 255.0;
	final int maxIndex = 255;
	final double baseGamma = 1.0;

	public GammaFilter() {

	}

	public GammaFilter(double redGamma, double greenGamma, double blueGamma) {
		this.redGamma = redGamma;
		this.greenGamma = greenGamma;
		this.blueGamma = blueGamma;
	}

	@Override
	public Bitmap process(Bitmap src) {

		// All three gammas move by the same amount: level 50 adds nothing, level 0 adds 0.25 and
		// level 100 subtracts 0.25.
		double red = redGamma + Double.valueOf(50-level)/Double.valueOf(200);
		double green = greenGamma  + Double.valueOf(50-level)/Double.valueOf(200);
		double blue = blueGamma  + Double.valueOf(50-level)/Double.valueOf(200);

		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		int[] redTable = new int[tableSize];
		int[] greenTable = new int[tableSize];
		int[] blueTable = new int[tableSize];

		// Each entry is 255 times (i/255) raised to 1/gamma, rounded by adding 0.5, so the pixel
		// loop only does lookups; e.g. gamma 0.6 maps 128 to 81.
		for (int i = 0; i < tableSize; i++) {
			redTable[i] = Math.min(maxIndex, (int)(maxValue*Math.pow(i/maxValue, baseGamma/red)+0.5));
			greenTable[i] = Math.min(maxIndex, (int)(maxValue*Math.pow(i/maxValue, baseGamma/green)+0.5));
			blueTable[i] = Math.min(maxIndex, (int)(maxValue*Math.pow(i/maxValue, baseGamma/blue)+0.5));
		}

		for (int i = 0; i < src.getWidth(); i++) {
			for (int j = 0; j < src.getHeight(); j++) {
				int pos = j * src.getWidth() + i;
				int a, r, g, b;
				a = (pixels[pos] >> 24) & 0xff;
				r = (pixels[pos] >> 16) & 0xff;
				g = (pixels[pos] >> 8) & 0xff;
				b = pixels[pos] & 0xff;

				pixels[pos] = (a << 24) | (redTable[r] << 16)   | (greenTable[g] << 8) | blueTable[b];
			}
		}

		Bitmap outBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		outBitmap.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return outBitmap;
	}
}
