/*
 * Cuts a rectangle out of a bitmap: the constructors store it, folding a negative origin into the
 * size, and process trims it to the source for that call before copying the region.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CropFilter extends ImageFilter {

	private int left = 0;
	private int top = 0;
	private int width = 1;
	private int height = 1;

	public CropFilter() {
	}

	public CropFilter(Rect bounds) {
		this(bounds.left, bounds.top, bounds.width(), bounds.height());
	}

	/**
	 * A negative left or top moves to 0 and its overhang comes off the size, e.g. left -10 with
	 * width 50 gives left 0, width 40.
	 */
	public CropFilter(int left, int top, int width, int height) {
		if (left < 0) {
			this.left = 0;
			this.width = width + left < 0 ? 1 : width + left;
		} else {
			this.left = left;
			this.width = width;
		}

		if (top < 0) {
			this.top = 0;
			this.height = height + top < 0 ? 1 : height + top;
		} else {
			this.top = top;
			this.height = height;
		}
	}

	@Override
	public synchronized Bitmap process(Bitmap src) {
		// The trims apply to this call only; the fields keep the size asked for.
		int width = this.width;
		int height = this.height;
		if (left + width > src.getWidth()) {
			width = src.getWidth() - left;
		}
		if (top + height > src.getHeight()) {
			height = src.getHeight() - top;
		}

		// Bitmap.createBitmap needs a positive width and height, so a trimmed size of 0 or less is
		// raised to 1.
		if (width <= 0) {
			width = 1;
		}

		if (height <= 0) {
			height = 1;
		}

		return Bitmap.createBitmap(src, left, top, width, height);
	}

}
