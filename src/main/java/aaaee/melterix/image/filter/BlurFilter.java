/*
 * Blurs a bitmap by building a 3x3 weighted kernel and passing it, with the shared level, to
 * ColorMatrixFilter.applyFilter.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import aaaee.melterix.image.bitmap.ColorMatrixFilter;

public class BlurFilter extends ImageFilter {

	private double[][] kernel = {
		{1, 2, 1},
		{2, 4, 2},
		{1, 2, 1}
	};

	public BlurFilter() {
	}

	@Override
	public Bitmap process(Bitmap src) {
		ColorMatrixFilter convolutionFilter = new ColorMatrixFilter(3);
		convolutionFilter.setMatrix(kernel);
		// The scale is 16, the sum of the kernel weights.
		convolutionFilter.scale = 16;
		convolutionFilter.offset = 0;
		return ColorMatrixFilter.applyFilter(src, convolutionFilter, level);
	}
}
