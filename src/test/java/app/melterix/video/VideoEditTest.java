/*
 * Runs the video screens end to end under Robolectric. The picker lists only the clip that passes
 * its own filter, and a click on that clip starts the editor. The editor then shows the clip's
 * size, rotation, duration and disc size, and shares the file. The trim screen writes a shorter
 * clip and hands it back to the editor. openEditor puts the clip into VideoEditorUtil's static
 * source path and builds the editor with no intent, so that path is the only way the clip reaches
 * it; VideoToolsTest builds on this helper.
 */
package app.melterix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import aaaee.video2me.VideoSelectionActivity;
import app.melterix.Media;
import app.melterix.R;
import melterix.util.VideoEditorUtil;

@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    /**
     * The path must be set before the activity is built, because setup runs at once and the built
     * activity carries no clip of its own.
     */
    static VideoEditorActivity openEditor(File clip) {
        VideoEditorUtil.setSourcePath(clip.getPath());
        return Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
    }

    @Test
    public void pickedVideoOpensInTheEditor() {
        File clip = Media.video("pick.mp4", 3, 90);
        Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 320, 240, 3000);
        // Left out by the screen's own filter: one second long, and odd sizes.
        Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.video("short.mp4", 1, 0), "video/mp4", 320, 240, 1000);
        // This row points at the same file as the kept one, yet the grid must still end up with
        // one cell out of the three rows inserted.
        Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 321, 240, 3000);

        VideoSelectionActivity selection = Robolectric.buildActivity(VideoSelectionActivity.class).setup().get();
        GridView grid = selection.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // getView builds a cell for position 0 to pass as the clicked view, and performItemClick
        // runs the grid's item listener as a tap would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());

        // The editor is built from the intent the picker started. Its labels must echo the values
        // the row and clip were made with: 320x240, 90 degrees, and 3 seconds shown as 00:00:03.
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, next).setup().get();
        assertEquals("320x240", ((TextView) editor.findViewById(R.id.video_screen_size)).getText().toString());
        assertEquals("90", ((TextView) editor.findViewById(R.id.video_rotation)).getText().toString());
        assertEquals("00:00:03", ((TextView) editor.findViewById(R.id.video_duration)).getText().toString());
        assertTrue(((TextView) editor.findViewById(R.id.video_disc_size)).getText().toString().endsWith("MB"));
        assertEquals(clip.getPath(), shadowOf(editor.videoView).getVideoPath());

        editor.findViewById(R.id.video_share_button).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT; its stream must be the clip's file URI.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void trimWritesTheChosenRange() {
        openEditor(Media.video("trim.mp4", 4, 0));
        ActivityController<VideoTrimActivity> screen = Robolectric.buildActivity(VideoTrimActivity.class);
        // The threads returned for setup are kept so that the last line can check them against
        // closing the screen.
        Set<Thread> timers = Media.timersStartedBy(screen::setup);
        VideoTrimActivity trim = screen.get();
        new TrimRangeListener(trim).a(trim.rangeSeekBar, 10, 30);
        trim.findViewById(R.id.ok_button).performClick();
        // Processing completes asynchronously, so the output path is read only once the ready
        // dialog shows.
        Media.await(() -> trim.readyDialog.isShowing());

        File out = new File(VideoEditorUtil.getOutputPath());
        assertEquals(2.0, Media.seconds(out), 0.2);
        NotificationManager nm = (NotificationManager) trim.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        trim.readyDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the click runs only when the main looper is idled, and only then can the
        // started activity be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(trim).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        // After the hand-off the trimmed file is the new source, so further editing works on the
        // result.
        assertEquals(out.getPath(), VideoEditorUtil.getSourcePath());
        Media.closeEndsTimers(screen, timers);
    }
}
