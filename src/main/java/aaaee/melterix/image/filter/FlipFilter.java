/*
 * Mirrors a bitmap horizontally through a scale matrix, as mode starts at 2; at level 50 the
 * factors are exactly -1 and 1, while other levels also stretch, e.g. level 0 gives -0.5 across
 * and 1.5 down.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class FlipFilter extends ImageFilter {

	private int mode = 2; // 1 flips vertically, 2 flips horizontally

	public FlipFilter() {
	}

	@Override
	public Bitmap process(Bitmap src) {
		Matrix mtx = new Matrix();
		if (this.mode == 1) {
			mtx.preScale(1f + (Float.valueOf(50-level)/Float.valueOf(100)),
					-1f + (Float.valueOf(50-level)/Float.valueOf(100)));
		} else if (this.mode == 2) {
			mtx.preScale(-1f + (Float.valueOf(50-level)/Float.valueOf(100)),
					1f + (Float.valueOf(50-level)/Float.valueOf(100)));
		} else {
			return null;
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mtx, true);
	}
}
