// Stands in for the device camera's pictures: Robolectric's ShadowCamera hands takePicture empty bytes, this
// hands the jpeg callback real JPEG frames, made once with ffmpeg's moving test pattern so each one differs.
package host;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowFrameCamera extends ShadowCamera {

    private static List<byte[]> frames;
    private static int next;

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // As on the device: a picture needs the preview running, and taking it stops the preview.
        if (!isPreviewing()) throw new RuntimeException("takePicture failed");
        super.takePicture(shutter, raw, null);
        stopPreview();
        if (jpeg != null) jpeg.onPictureTaken(nextFrame(), camera);
    }

    private static byte[] nextFrame() {
        if (frames == null) {
            try {
                File dir = Files.createTempDirectory("camera").toFile();
                MediaTool.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                        "-frames:v", "10", dir.getPath() + "/%02d.jpg");
                File[] files = dir.listFiles();
                Arrays.sort(files);
                frames = new ArrayList<>();
                for (File file : files) frames.add(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return frames.get(next++ % frames.size());
    }
}
