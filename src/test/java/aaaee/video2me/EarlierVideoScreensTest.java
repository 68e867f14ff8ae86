/*
 * Tests screens that take their source video from VideoEditorUtil's stored path instead of from
 * the Intent. The helper open stores that path before setup runs, so the screen is created with it
 * already in place. The helper process presses OK and blocks until the ready dialog appears, then
 * returns the output file, which ffprobe or a decoded frame checks. One test cuts a range of a
 * clip's sound to an mp3 and hands it to the audio editor, one converts a 3gp to an mp4, and one
 * checks that typed text lands in the same place in the preview and in the encoded video.
 */
package aaaee.video2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import aaaee.video2me.audio.VideoToAudioActivity;
import aaaee.video2me.video.VideoTextActivity;
import aaaee.video2me.video.VideoToMp4Activity;
import app.melterix.Media;
import app.melterix.R;
import melterix.audio.AudioEditorActivity;
import melterix.util.VideoEditorUtil;

/** The earlier-version screens, started by an explicit Intent with the source video already set. */
@RunWith(RobolectricTestRunner.class)
public class EarlierVideoScreensTest {

    /**
     * The path is stored first because the activity is built and set up with it already present.
     */
    static <T extends Activity> T open(Class<T> screen, File source) {
        VideoEditorUtil.setSourcePath(source.getPath());
        return Robolectric.buildActivity(screen).setup().get();
    }

    // Clicks OK and waits for the ready dialog; returns the output file.
    static File process(Activity screen) {
        // Media.awaitReady idles the main looper until a dialog other than a ProgressDialog is
        // showing, checks that its message is video_ready, and returns VideoEditorUtil's output
        // path.
        screen.findViewById(R.id.ok_button).performClick();
        return Media.awaitReady();
    }

    // Drags a thumb of the range bar from one place (0..1 along the line) to another, as a finger would.
    static void drag(View bar, float from, float to) {
        // Both ends of the line are taken to be inset by 12 dp, so 0 maps to x = r and 1 maps to x
        // = width - r; for example, density 1 and width 300 give r = 12, span 276, and 0.25 lands
        // at x = 81.
        float r = 12 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 2 * r;
        Media.drag(bar, r + from * span, 10, r + to * span, 10);
    }

    @Test
    public void rangeOfTheSoundBecomesAnMp3() {
        VideoEditorUtil.setSourcePath(Media.video("toaudio.mp4", 4, 0).getPath());
        ActivityController<VideoToAudioActivity> controller = Robolectric.buildActivity(VideoToAudioActivity.class);
        // Records the "Timer-" threads that setup starts, so the end of the test can check that
        // exactly one existed and that it stops.
        Set<Thread> timers = Media.timersStartedBy(controller::setup);
        VideoToAudioActivity screen = controller.get();
        View bar = screen.findViewById(R.id.video_seek_bar);
        // A zero width would put every drag target at x = r, so the range would never move.
        assertTrue(bar.getWidth() > 0);
        // The left thumb goes to a quarter and the right thumb to three quarters of the 4 s clip,
        // which leaves 1 s to 3 s; that is the 2.0 s checked below.
        drag(bar, 0f, 0.25f);
        drag(bar, 1f, 0.75f);
        File out = process(screen);

        assertEquals("mp3", Media.probe(out, "format=format_name", null));
        // Media.probe keeps only the first line of ffprobe's output, so this checks the first
        // stream.
        assertEquals("audio", Media.probe(out, "stream=codec_type", null));
        assertEquals(2.0, Media.seconds(out), 0.15);

        // Idling the looper after OK lets the start of the next screen be recorded before it is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioEditorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(out.getPath(), AudioEditorActivity.getAudioPath());
        // Pauses, stops and destroys the screen, then waits up to two minutes for its timer thread
        // to end.
        Media.closeEndsTimers(controller, timers);
    }

    @Test
    public void threeGpBecomesAnMp4() {
        // A 176x144, 15 fps, 2 s h263 clip with 8 kHz mono aac, as a 3gp would carry it.
        File source = Media.make("source.3gp", "-f", "lavfi", "-i", "testsrc=size=176x144:rate=15:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "h263", "-c:a", "aac", "-ar", "8000", "-ac", "1", "-shortest");
        File out = process(open(VideoToMp4Activity.class, source));

        assertTrue(out.getName().endsWith(".mp4"));
        // ffprobe reports the mp4 family as a comma-separated list of names, so the test checks
        // that "mp4" is contained rather than equal.
        assertTrue(Media.probe(out, "format=format_name", null).contains("mp4"));
        assertEquals("h264", Media.probe(out, "stream=codec_name", "v:0"));
        assertEquals("aac", Media.probe(out, "stream=codec_name", "a:0"));
        assertEquals("176x144", Media.size(out));
        assertEquals(2.0, Media.seconds(out), 0.2);
    }

    // Left, top, right, bottom of the white pixels inside the band rows.
    static int[] whiteBox(Bitmap b) {
        // Starts inverted: left = width, top = height, right = bottom = -1. If no white pixel is
        // found it stays that way, and the size check after the loop then fails.
        int[] box = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = 192; y < 216; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A pixel counts as white only if all three channels are above 200, which plain or
                // dimmed blue never is.
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) {
                    box = new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    @Test
    public void typedTextIsDrawnOnTheBandWhereThePreviewShowsIt() {
        File source = Media.make("blue.mp4", "-f", "lavfi", "-i", "color=c=blue:size=320x240:rate=20:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        VideoTextActivity screen = open(VideoTextActivity.class, source);
        Spinner fonts = screen.findViewById(R.id.font_spinner);
        Spinner sizes = screen.findViewById(R.id.px_spinner);
        assertEquals("Roboto-Regular", fonts.getSelectedItem());
        assertEquals("12px", sizes.getSelectedItem());

        ((EditText) screen.findViewById(R.id.write_text)).setText("Hi 42");
        // Position 18 of the size list; the text is expected to be drawn more than 10 rows tall.
        sizes.setSelection(18);
        // Lets the preview redraw with the new text and size before its bitmap is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.text_image_view)).getDrawable()).getBitmap();
        File out = process(screen);
        // ffmpeg writes the frame at 1 s of the output as a PNG for decoding.
        Bitmap frame = BitmapFactory.decodeFile(Media.make("text-frame.png", "-ss", "1", "-i", out.getPath(), "-frames:v", "1").getPath());

        for (Bitmap b : new Bitmap[] {preview, frame}) {
            // Plain blue above the band, the band dims it (rows 192 to 215 of 240).
            assertTrue(Integer.toHexString(b.getPixel(5, 150)), Color.blue(b.getPixel(5, 150)) > 230);
            // The pixel's hex value is the failure message, which shows the actual colour when the
            // band's dimming is out of range.
            assertTrue(Integer.toHexString(b.getPixel(5, 200)), Color.blue(b.getPixel(5, 200)) > 100 && Color.blue(b.getPixel(5, 200)) < 160);
            assertTrue(Color.blue(b.getPixel(5, 230)) > 230);
        }
        int[] shown = whiteBox(preview);
        int[] drawn = whiteBox(frame);
        // 20px text, centred across the width.
        assertTrue(shown[3] - shown[1] > 10 && shown[2] - shown[0] > 30);
        // Each edge of the text in the encoded frame must lie within 3 px of the same edge in the
        // preview.
        for (int i = 0; i < 4; i++) {
            assertEquals("edge " + i, shown[i], drawn[i], 3);
        }
    }
}
