/*
 * Brightens or darkens a bitmap by drawing it through a colour matrix that adds one offset to red,
 * green and blue. The brightness is clamped when set, turned into an offset in process, and the
 * source is drawn into a new bitmap of the same size and config, so the source itself is not
 * changed.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BrightnessFilter extends ImageFilter {

	private int brightness = 0;

	public BrightnessFilter() {
	}

	public BrightnessFilter(int brightness) {
		setBrightness(brightness);
	}

	/**
	 * Out-of-range values are clamped rather than rejected, e.g. 150 is stored as 100 and -300 as
	 * -100.
	 */
	public void setBrightness(int brightness) {
		if (brightness < -100) {
			brightness = -100;
		} else if (brightness > 100) {
			brightness = 100;
		}

		this.brightness = brightness;
	}

	@Override
	public synchronized Bitmap process(Bitmap src) {
		float offset = channelOffset(this.brightness);

		// Adds offset to R, G and B and leaves alpha alone. Brightness 30 adds 60 to each channel.
		ColorMatrix cmBrightness = new ColorMatrix(new float[] { 1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0 });
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(cmBrightness));
		Bitmap bmpOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Canvas canvas = new Canvas(bmpOut);
		canvas.drawBitmap(src, new Matrix(), paint);
		return bmpOut;
	}

	/**
	 * Doubles the brightness, so the stored range -100..100 becomes offsets of -200..200.
	 */
	private float channelOffset(int brightness) {
		return brightness * 2.0f;
	}

}
