package melterix.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes a new file visible to the media store and so to other apps.
 */
public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scan(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
