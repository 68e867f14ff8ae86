/*
 * Maps integer points forward and back through an Android Matrix using only its scale (values 0
 * and 4) and its translation (values 2 and 5), so any rotation or skew in the matrix is ignored.
 */
package aaaee.melterix.image.bitmap;

import android.graphics.Matrix;

public class MatrixUtil {
    private static float[] getMatrixValues(Matrix matrix) {
        float[] array = new float[9];
        matrix.getValues(array);
        return array;
    }

    public static int[] inverseMapPoint(int[] point, Matrix matrix) {
        int[] result = new int[2];
        float[] values = getMatrixValues(matrix);
        // With scale 2 and translation 10, x = 20 maps back to (20 - 10) / 2 = 5; the cast
        // truncates toward zero.
        result[0] = (int)((point[0] - values[2]) / values[0]);
        result[1] = (int)((point[1] - values[5]) / values[4]);
        return result;
    }

    public static int[] mapPoint(int[] point, Matrix matrix) {
        int[] result = new int[2];
        float[] values = getMatrixValues(matrix);
        result[0] = (int)(point[0] * values[0] + values[2]);
        result[1] = (int)(point[1] * values[4] + values[5]);
        return result;
    }
}
