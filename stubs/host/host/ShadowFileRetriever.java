// Stands in for the device's MediaMetadataRetriever: metadata from the real file with ffprobe, frames with ffmpeg.
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaMetadataRetriever.class)
public class ShadowFileRetriever {

    private String path;
    private Map<String, String> info = new HashMap<>();

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        // An unreadable file only leaves info empty, so every key then gives null; the device
        // throws IllegalArgumentException here instead.
        info = MediaTool.probe(path);
    }

    // A file: Uri or a bare path, as the device takes them.
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        // Only the Uri's path is used; the device also opens content: Uris through the context's
        // ContentResolver.
        setDataSource(uri.getPath());
    }

    @Implementation
    protected String extractMetadata(int key) {
        String video = MediaTool.stream(info, "video");
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return MediaTool.durationMs(info);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video == null ? null : info.get(video + "width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video == null ? null : info.get(video + "height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return video == null ? null : String.valueOf(MediaTool.rotation(info, video));
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return MediaTool.stream(info, "audio") == null ? null : "yes";
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return video == null ? null : "yes";
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                String format = info.getOrDefault("format.format_name", "");
                if (format.contains("mp4")) return video == null ? "audio/mp4" : "video/mp4";
                return format.equals("mp3") ? "audio/mpeg" : null;
        }
        return null;
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    // Shown upright, as the device rotates the frame; null when ffmpeg gives none.
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        File png = new File(System.getProperty("java.io.tmpdir"), "frame-" + System.nanoTime() + ".png");
        String seconds = String.format(Locale.ROOT, "%.6f", Math.max(timeUs, 0) / 1e6);
        Bitmap frame = null;
        // option is ignored here; on the device it picks a sync or the closest frame near timeUs.
        if (MediaTool.run("ffmpeg", "-v", "error", "-y", "-ss", seconds, "-i", path, "-frames:v", "1", png.getPath()) != null) {
            // Mutable, as the device's frames are.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            frame = BitmapFactory.decodeFile(png.getPath(), options);
        }
        png.delete();
        return frame;
    }

    @Implementation
    protected void release() {
    }
}
