// Stands in for what the device's system gives every app: the MediaStore provider, and media playback that
// knows each file's length (Robolectric's ShadowMediaPlayer needs a MediaInfo per data source).
package host;

import android.app.Application;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A file that ffprobe cannot read gets no MediaInfo, so setDataSource fails and MediaPlayer.create
        // returns null, as on the device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource")).getPath();
            String duration = MediaTool.durationMs(MediaTool.probe(path));
            return duration == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0);
        });
    }
}
