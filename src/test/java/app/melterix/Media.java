package app.melterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test media made with ffmpeg, checked with ffprobe, and handed to the app as the device's media store would.
 */
public class Media {

    /** Runs ffmpeg with args and writes the file name under the temp folder. */
    public static File make(String name, String... args) {
        File out = new File(System.getProperty("java.io.tmpdir"), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        run(command.toArray(new String[0]));
        assertTrue(out.getPath(), out.length() > 0);
        return out;
    }

    /** A 320x240 test clip with a sine tone; rotation is written as the display rotation tag. */
    public static File video(String name, int seconds, int rotation) {
        return video(name, "testsrc=size=320x240:rate=20:duration=" + seconds, seconds, rotation);
    }

    /** The same from another lavfi picture source as long as the tone, e.g. "color=blue:size=320x240:duration=2". */
    public static File video(String name, String picture, int seconds, int rotation) {
        File plain = make("plain-" + name, "-f", "lavfi", "-i", picture,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        // ffmpeg 5.1 keeps a rotate tag only on a copied stream, and writes it counter-clockwise.
        return make(name, "-i", plain.getPath(), "-c", "copy", "-metadata:s:v", "rotate=" + (360 - rotation) % 360);
    }

    /** ffprobe's value for one entry, e.g. probe(f, "stream=width", "v:0") or probe(f, "format=duration", null). */
    public static String probe(File file, String entry, String stream) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (stream != null) {
            command.addAll(Arrays.asList("-select_streams", stream));
        }
        command.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()));
        return run(command.toArray(new String[0])).trim().split("\n")[0];
    }

    public static double seconds(File file) {
        return Double.parseDouble(probe(file, "format=duration", null));
    }

    public static String size(File file) {
        return probe(file, "stream=width", "v:0") + "x" + probe(file, "stream=height", "v:0");
    }

    /** Adds a row for the file to the media store table at uri, as the device's scanner would. */
    public static Uri insert(Uri table, File file, String mime, int width, int height, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        values.put("_size", file.length());
        if (width > 0) {
            values.put("width", width);
            values.put("height", height);
        }
        if (durationMs > 0) {
            values.put("duration", durationMs);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** Lets the main looper run until done holds, for at most two minutes (ffmpeg runs on its own threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The timer threads that start while the action runs, e.g. while a screen is set up. */
    public static Set<Thread> timersStartedBy(Runnable action) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        started.removeIf(t -> !t.getName().startsWith("Timer-"));
        return started;
    }

    /** Leaves the screen: its one timer's thread ends. */
    public static void closeEndsTimers(ActivityController<?> screen, Set<Thread> timers) {
        assertEquals(1, timers.size());
        screen.pause().stop().destroy();
        await(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    /** A finger put down at one point, moved to another and lifted. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The slider set to progress as the user's move reports it. */
    public static void slide(SeekBar slider, int progress) {
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);
    }

    /** Waits for the ready dialog of a processing screen and returns its output. */
    public static File awaitReady() {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_ready),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return new File(melterix.util.VideoEditorUtil.getOutputPath());
    }

    private static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(out, p.waitFor() == 0);
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
