package melterix.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Hands the GIF decoder new bitmaps and arrays; nothing is pooled, so release does nothing.
 */
class FrameBitmapProvider implements GifDecoder.BitmapProvider {

    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public void release(Bitmap bitmap) {
    }

    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    public void release(byte[] bytes) {
    }

    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    public void release(int[] array) {
    }
}
