package melterix.gif;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GifInfo {

    private String gif;
    private byte[] data;
    private GifHeader header;
    private float fileSize;

    /**
     * Reads the whole file and its header once. An unreadable file is logged and leaves a GIF of
     * no frames.
     */
    public GifInfo(String path) {
        gif = path;
        File f = new File(path);
        data = new byte[(int) f.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            in.readFully(data);
            in.close();
        } catch (IOException e) {
            Log.e("GifInfo", "error" + e.getMessage());
        }
        header = new GifHeaderParser().setData(data).parseHeader();

        // As VideoMetadata: bytes over 1048576, 0 for a missing file.
        if (data.length == 0) fileSize = 0;
        else fileSize = (float) data.length / 1048576;
    }

    public String getGif() {
        return gif;
    }

    public float getFileSize() {
        return fileSize;
    }

    /**
     * Scales both sides and joins them with splitter; odd sides are rounded down to even ones, as
     * VideoMetadata.getScaledSize does.
     */
    public String getScaledSizeText(float ratio, String splitter) {
        StringBuffer sb = new StringBuffer();
        int width = (int) (header.getWidth() * ratio);
        int height = (int) (header.getHeight() * ratio);

        if ((width % 2) == 1) width--;
        if ((height % 2) == 1) height--;

        sb.append(width).append(splitter).append(height);
        return sb.toString();
    }

    public int getFrameCount() {
        return header.getNumFrames();
    }

    /**
     * Each frame is drawn over the ones before it, so decoding always starts from the first.
     */
    public Bitmap getFrame(int index) {
        StandardGifDecoder decoder = new StandardGifDecoder(new FrameBitmapProvider(), header, ByteBuffer.wrap(data));
        Bitmap frame = null;
        for (int i = 0; i <= index; i++) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        return frame;
    }

    public Bitmap getPreviewFrame() {
        return getFrame(0);
    }
}
