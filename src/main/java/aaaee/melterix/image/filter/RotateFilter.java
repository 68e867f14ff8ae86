/*
 * Rotates a bitmap through a matrix by a whole-degree angle that setAngle normalises to 0..359,
 * e.g. -90 becomes 270; the output is sized to fit the rotated image.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateFilter extends ImageFilter {

	private int angle = 0;

	public RotateFilter() {
	}

	public RotateFilter(int angle) {
		setAngle(angle);
	}

	public void setAngle(int angle) {
		angle = angle % 360;
		if (angle < 0) {
			angle += 360;
		}

		this.angle = angle;
	}

	@Override
	public synchronized Bitmap process(Bitmap src) {
		Matrix m = new Matrix();
		m.postRotate(angle);
		return Bitmap
				.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);

	}
}
