/*
 * Applies a 3x3 convolution kernel to a bitmap's colour channels, with a brightness shift taken
 * from a level value, then divides by scale, adds offset and clamps each channel to 0..255. A
 * filter object holds the kernel, scale and offset; setMatrix loads the kernel and applyFilter
 * runs the pass into a new bitmap, keeping each pixel's alpha.
 */
package aaaee.melterix.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorMatrixFilter {

    public double[][] matrix;
    public double scale = 1;
    public double offset = 1;

    /**
     * n must be at least 3, because setMatrix and the convolution both use cells 0 to 2 on each
     * axis.
     */
    public ColorMatrixFilter(int n) {
        matrix = new double[n][n];
    }

    public static Bitmap applyFilter(Bitmap bitmap, ColorMatrixFilter filter, int depth) {
        return applyColorMatrix(bitmap, filter, depth);
    }

    private static Bitmap applyColorMatrix(Bitmap source, ColorMatrixFilter filter, int level) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
        int A, R, G, B;

        int[] pix = new int[width * height];
        source.getPixels(pix, 0, width, 0, 0, width, height);

        // Each pixel's window starts at the pixel itself and extends two cells right and down, so
        // the loops stop two short of each edge and the last two rows and columns keep their
        // source values. Writing back into pix in place works because every window cell lies at or
        // after the current index and has not been written yet.
        for(int y = 0; y < height - 2; ++y) {
            for(int x = 0; x < width - 2; ++x) {
                int idx = y * width + x;
                R = 0;
                G = 0;
                B = 0;
                A = Color.alpha(pix[idx]);

                // The level offset is added on every matrix cell
                for(int i = 0; i < 3; ++i) {
                    for(int j = 0; j < 3; ++j) {
                        R += (Color.red(pix[idx + i * width + j]) * filter.matrix[i][j]);
                        G += (Color.green(pix[idx + i * width + j]) * filter.matrix[i][j]);
                        B += (Color.blue(pix[idx + i * width + j]) * filter.matrix[i][j]);

                        // This runs nine times per channel: level 50 adds nothing, while level 60
                        // adds 9 x 50 = 450 before the division by scale.
                        R += ((level - 50) * 5);
                        G += ((level - 50) * 5);
                        B += ((level - 50) * 5);
                    }
                }

                R = (int)(R / filter.scale + filter.offset);
                if(R < 0) { R = 0; }
                else if(R > 255) { R = 255; }

                G = (int)(G / filter.scale + filter.offset);
                if(G < 0) { G = 0; }
                else if(G > 255) { G = 255; }

                B = (int)(B / filter.scale + filter.offset);
                if(B < 0) { B = 0; }
                else if(B > 255) { B = 255; }

                pix[idx] = Color.argb(A, R, G, B);
            }
        }
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void setMatrix(double[][] matrix) {
        for(int y = 0; y < 3; ++y) {
            for(int x = 0; x < 3; ++x) {
                this.matrix[y][x] = matrix[y][x];
            }
        }
    }
}
