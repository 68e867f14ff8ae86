// Stands in for the device's media scanner: a scanned file gets its row in the host's MediaStore provider, kind
// and mime type from the extension, width, height and duration read with ffprobe.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    // The app's outputs by extension; GIFs are pictures, listed apart by their mime type.
    private static final Map<String, String> MIME_TYPES = Map.of("mp4", "video/mp4", "gif", "image/gif",
            "png", "image/png", "jpg", "image/jpeg", "mp3", "audio/mpeg", "m4a", "audio/mp4");

    // The callback gets the new row's Uri, or null for a file of no media kind, as on the device.
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = insert(context, path);
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }

    private static Uri insert(Context context, String path) {
        String mime = MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (mime == null) return null;
        Map<String, String> info = MediaTool.probe(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        // Each table has only its own columns: width and height for videos and pictures, duration for videos and sounds.
        String video = MediaTool.stream(info, "video");
        if (!mime.startsWith("audio") && video != null) {
            values.put(MediaStore.MediaColumns.WIDTH, Integer.valueOf(info.get(video + "width")));
            values.put(MediaStore.MediaColumns.HEIGHT, Integer.valueOf(info.get(video + "height")));
        }
        String duration = MediaTool.durationMs(info);
        if (!mime.startsWith("image") && duration != null) {
            values.put(MediaStore.MediaColumns.DURATION, Long.valueOf(duration));
        }
        Uri table = mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : mime.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(table, values);
    }
}
