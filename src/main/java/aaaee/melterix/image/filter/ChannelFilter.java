/*
 * Boosts one colour channel, chosen at construction, by multiplying it by a whole factor taken
 * from the level and clamping at 255, while the other channels and alpha are copied. The strength
 * is recomputed from level on each call before the pixel loop.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ChannelFilter extends ImageFilter {
	private int channel;
	private int strength;

	public ChannelFilter(int channel) {
		this.channel = channel;
	}

	@Override
	public Bitmap process(Bitmap src) {
		// Integer division: level 50 gives strength 2, so the channel is tripled; levels 0..19
		// give a factor of 1 and no change.
		strength = level / 20;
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
				// The channel is compared with the full Color.RED, Color.GREEN or Color.BLUE
				// colour ints; any other value copies every pixel unchanged.
				if (channel == Color.RED) {
					r = r * (strength + 1);
					if (r < 0) {
						r = 0;
					}
					else if (r > 255) {
						r = 255;
					}
				}
				else if (channel == Color.GREEN) {
					g = g * (strength + 1);
					if (g < 0) {
						g = 0;
					}
					else if (g > 255) {
						g = 255;
					}
				}
				else if (channel == Color.BLUE) {
					b = b * (strength + 1);
					if (b < 0) {
						b = 0;
					}
					else if (b > 255) {
						b = 255;
					}
				}
				gray = (a << 24) | (r << 16) | (g << 8) | b;
				pixels[pos] = gray;
			}
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, src.getConfig());
		outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return outBitmap;
	}
}
