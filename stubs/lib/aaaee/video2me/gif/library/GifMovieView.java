// Stand-in for the GIF player view of the library the app used; plays the GIF with Glide's
// gifdecoder (android.graphics.Movie decodes nothing under Robolectric). Not the library's code.
package aaaee.video2me.gif.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the whole GIF into memory, parses it with Glide's decoder, then steps frames through the
 * view's message queue, each step reposting itself after that frame's delay while playing and the
 * GIF has several frames. An unreadable file leaves the stopped view on its last frame; drawing
 * fits and centres the frame.
 */
public class GifMovieView extends View {
    private StandardGifDecoder decoder;
    private volatile Bitmap frame;
    // a() may be called off the main thread, while a frame step runs.
    private volatile boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            decoder.advance();
            frame = decoder.getNextFrame();
            invalidate();
            if (playing && decoder.getFrameCount() > 1) {
                postDelayed(this, decoder.getNextDelay());
            }
        }
    };

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads the GIF at path and plays it.
    public void a(String path) {
        a();
        byte[] data;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            data = new byte[(int) file.length()];
            file.readFully(data);
        } catch (IOException e) {
            return;
        }
        decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data);
        playing = true;
        nextFrame.run();
    }

    // Stops playing; the current frame stays.
    public void a() {
        playing = false;
        removeCallbacks(nextFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = frame;
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
