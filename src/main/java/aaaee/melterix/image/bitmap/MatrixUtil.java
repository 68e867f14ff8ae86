package aaaee.melterix.image.bitmap;

import android.graphics.Matrix;

public class MatrixUtil {
    /**
     * Returns the nine values in row-major order. Index 0 and 4 are the scales, and index 2 and 5
     * are the translations.
     */
    private static float[] getMatrixValues(Matrix matrix) {
        float[] array = new float[9];
        matrix.getValues(array);
        return array;
    }

    /**
     * This reads only scale and translation, so it holds only for matrices without rotation or
     * skew. With scale 2 and translate 10, point 30 maps back to 10.
     */
    public static int[] inverseMapPoint(int[] numArray, Matrix matrix) {
        int[] returnArray = new int[2];
        float[] array = getMatrixValues(matrix);
        returnArray[0] = (int)((numArray[0] - array[2]) / array[0]);
        returnArray[1] = (int)((numArray[1] - array[5]) / array[4]);
        return returnArray;
    }

    public static int[] mapPoint(int[] numArray, Matrix matrix) {
        int[] returnArray = new int[2];
        float[] array = getMatrixValues(matrix);
        // The result is truncated toward zero. With scale 2 and translate 10, point 5 maps to 20.
        returnArray[0] = (int)(numArray[0] * array[0] + array[2]);
        returnArray[1] = (int)(numArray[1] * array[4] + array[5]);
        return returnArray;
    }
}
