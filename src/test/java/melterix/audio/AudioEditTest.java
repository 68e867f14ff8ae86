/*
 * Covers the audio screens: the picker's filter and order, playback controls in the editor,
 * setting a file as ringtone, alarm and notification sound, sharing, and the trim screen's range
 * playback and output. Audio is generated by Media.make from lavfi sine sources. Time moves
 * forward only by idling Robolectric's main looper, so player positions are compared against that
 * clock. openEditor passes the file through AudioEditorActivity's static audio path, the same path
 * the picker's click sets.
 */
package melterix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import aaaee.video2me.AudioSelectionActivity;
import app.melterix.Media;
import app.melterix.MenuActivity;
import app.melterix.R;

@RunWith(RobolectricTestRunner.class)
public class AudioEditTest {

    static File mp3(String name, int seconds) {
        // lavfi's sine source gives a 440 Hz tone of the given length, encoded with libmp3lame.
        return Media.make(name, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame");
    }

    static AudioEditorActivity openEditor(File song) {
        AudioEditorActivity.setAudioPath(song.getPath());
        return Robolectric.buildActivity(AudioEditorActivity.class).setup().get();
    }

    static void idle(int ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs whatever falls due,
        // which is how playback advances in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click makes any work the click posted run before the caller checks
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Drags a thumb of the range bar from one fraction of its width to another, as a finger would.
    static void drag(View bar, float from, float to) {
        // The drag runs along the bar's vertical middle; fractions 0 and 1 are the left and right
        // ends of its width.
        float y = bar.getHeight() / 2f;
        Media.drag(bar, from * bar.getWidth(), y, to * bar.getWidth(), y);
    }

    // Clicks a button that seeks and plays on: the position it sought to, less the time the click's fade took.
    static int seekBy(Activity activity, MediaPlayer player, int id) {
        long clock = SystemClock.uptimeMillis();
        click(activity, id);
        // Time spent inside click is read on the same uptime clock the looper advances, and
        // subtracted because playback runs on during the fade. For example, a seek to 10000
        // followed by a 300 ms fade reads 10300 and yields 10000.
        return player.getCurrentPosition() - (int) (SystemClock.uptimeMillis() - clock);
    }

    @Test
    public void pickedAudioPlaysWithItsControls() {
        File song = mp3("song.mp3", 20);
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Media.insert(table, song, "audio/mpeg", 0, 0, 20000);
        Media.insert(table, Media.make("tone.m4a", "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac"), "audio/mp4", 0, 0, 2000);
        // Left out by the screen's filter: another format, and a row of size 0.
        Media.insert(table, Media.make("tone.wav", "-f", "lavfi", "-i", "sine=duration=2"), "audio/wav", 0, 0, 2000);
        // No file is ever written at this path; only the row is inserted.
        Media.insert(table, new File(song.getParent(), "empty.mp3"), "audio/mpeg", 0, 0, 0);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.edit_audio_button).performClick();
        AudioSelectionActivity selection = Robolectric.buildActivity(AudioSelectionActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        GridView grid = selection.findViewById(R.id.gridview);
        // Two of the four rows remain: the mp3 and the m4a.
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first.
        assertEquals("tone.m4a", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.secondTextView)).getText().toString());
        // With newest first, position 1 is the older song.mp3.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(AudioEditorActivity.class.getName(), next.getComponent().getClassName());

        AudioEditorActivity editor = Robolectric.buildActivity(AudioEditorActivity.class, next).setup().get();
        assertEquals("song.mp3", ((TextView) editor.findViewById(R.id.audio_name)).getText().toString());
        assertEquals("00:00:20", ((TextView) editor.findViewById(R.id.mediaDuration)).getText().toString());
        assertTrue(editor.mediaPlayer.isPlaying());
        int start = editor.mediaPlayer.getCurrentPosition();
        // Playback starts during setup. Five seconds of looper time must move the position by
        // exactly 5000 ms, with the slider within 100 ms of it.
        idle(5000);
        assertEquals(start + 5000, editor.mediaPlayer.getCurrentPosition());
        assertEquals(start + 5000, ((SeekBar) editor.findViewById(R.id.media_slider)).getProgress(), 100);
        assertEquals("00:00:05", ((TextView) editor.findViewById(R.id.mediaStartPoint)).getText().toString());

        click(editor, R.id.pause_button);
        int paused = editor.mediaPlayer.getCurrentPosition();
        idle(2000);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(paused, editor.mediaPlayer.getCurrentPosition());
        click(editor, R.id.play_button);
        assertTrue(editor.mediaPlayer.isPlaying());

        // From a few seconds in, rewind lands on 0.
        assertEquals(0, seekBy(editor, editor.mediaPlayer, R.id.fast_rewind_button), 50);
        int position = editor.mediaPlayer.getCurrentPosition();
        // Fast forward must land 10 s past the current position and keep playing.
        assertEquals(position + 10000, seekBy(editor, editor.mediaPlayer, R.id.fast_forward_button), 50);
        assertTrue(editor.mediaPlayer.isPlaying());
        idle(5000);
        // At about 15 s into the 20 s song, a further jump passes the end, so playback stops at
        // the duration.
        click(editor, R.id.fast_forward_button);
        idle(1000);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(editor.mediaPlayer.getDuration(), editor.mediaPlayer.getCurrentPosition(), 50);
    }

    // The file the default sound of this type is, or null when its row is gone.
    static String defaultPath(Activity activity, int type) {
        // getActualDefaultRingtoneUri reads the current default for the type from system settings,
        // and the DATA column of that row holds the file path.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // An empty cursor means the row the default points at is gone.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void setAsMakesTheFileTheDefault() {
        File song = mp3("ring.mp3", 3);
        AudioEditorActivity editor = openEditor(song);
        int[] buttons = {R.id.ringtone_button, R.id.alarm_button, R.id.notification_button};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        AlertDialog[] dialogs = {editor.ringtoneDialog, editor.alarmDialog, editor.notificationDialog};
        // The three arrays run in step: button i must set default type i and show dialog i.
        for (int i = 0; i < buttons.length; i++) {
            click(editor, buttons[i]);
            assertEquals(song.getPath(), defaultPath(editor, types[i]));
            assertTrue(dialogs[i].isShowing());
            // The file keeps playing while each confirmation dialog is up.
            assertTrue(editor.mediaPlayer.isPlaying());
            dialogs[i].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialogs[i].isShowing());
        }
        // Each registration replaces the file's earlier row, and the defaults set before follow it.
        for (int type : types) {
            assertEquals(song.getPath(), defaultPath(editor, type));
        }
        // After three registrations exactly one MediaStore row may hold the file's path.
        try (Cursor c = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{song.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void shareOffersTheFile() {
        File song = mp3("share.mp3", 2);
        AudioEditorActivity editor = openEditor(song);
        click(editor, R.id.audio_share_button);
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void trimPlaysInsideTheRangeAndWritesIt() throws Exception {
        AudioEditorActivity editor = openEditor(mp3("long.mp3", 20));
        click(editor, R.id.trim_button);
        // Opening the trim screen pauses the editor's player.
        assertFalse(editor.mediaPlayer.isPlaying());
        ActivityController<AudioTrimActivity> screen = Robolectric.buildActivity(AudioTrimActivity.class, shadowOf(editor).getNextStartedActivity());
        Set<Thread> timers = Media.timersStartedBy(screen::setup);
        AudioTrimActivity trim = screen.get();
        // Range values are in units of 100 ms, so 200 is the 20 s file's full length (200 × 100 =
        // 20000 ms).
        assertEquals(200, trim.getRangeEnd());

        // The start thumb dragged to a quarter of the bar, the end thumb to 60 %.
        drag(trim.rangeSeekBar, 0, 0.25f);
        drag(trim.rangeSeekBar, 1, 0.6f);
        shadowOf(Looper.getMainLooper()).idle();
        int start = trim.getRangeStart();
        int end = trim.getRangeEnd();
        // A quarter of 200 is 50 and 60 % is 120; the bounds leave room on either side of those
        // values.
        assertTrue(start + " " + end, start > 30 && start < 60 && end > 110 && end < 140);
        // Moving the thumbs seeks the player to the range start, start × 100 ms, and plays.
        assertEquals(start * 100, trim.mediaPlayer.getCurrentPosition());
        assertTrue(trim.mediaPlayer.isPlaying());
        // Rewind stops at the range start; a jump past the range end is skipped.
        assertEquals(start * 100, seekBy(trim, trim.mediaPlayer, R.id.fast_rewind_button), 50);
        int position = trim.mediaPlayer.getCurrentPosition();
        assertEquals(position, seekBy(trim, trim.mediaPlayer, R.id.fast_forward_button), 50);

        // The timer thread pauses playback at the range end, and play will not start past it.
        idle(end * 100 - 200 - trim.mediaPlayer.getCurrentPosition());
        for (int i = 0; i < 20 && trim.mediaPlayer.isPlaying(); i++) {
            idle(100);
            Thread.sleep(300);
        }
        assertFalse(trim.mediaPlayer.isPlaying());
        // Playback must have paused within 200 ms of end × 100.
        assertEquals(end * 100, trim.mediaPlayer.getCurrentPosition(), 200);
        click(trim, R.id.play_button);
        assertFalse(trim.mediaPlayer.isPlaying());

        trim.findViewById(R.id.ok_button).performClick();
        File out = Media.awaitReady();
        assertTrue(out.getName().endsWith(".mp3"));
        // The expected length is (end - start) tenths of a second; for example 120 - 50 = 70 gives
        // 7.0 s.
        assertEquals((end - start) / 10.0, Media.seconds(out), 0.1);

        // The ready dialog is taken as the latest alert dialog; confirming it opens the editor on
        // the trimmed file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(trim).getNextStartedActivity();
        assertEquals(AudioEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(out.getPath(), AudioEditorActivity.getAudioPath());
        AudioEditorActivity trimmed = Robolectric.buildActivity(AudioEditorActivity.class, next).setup().get();
        assertEquals(out.getName(), ((TextView) trimmed.findViewById(R.id.audio_name)).getText().toString());
        // The threads kept from setup are checked against closing the trim screen.
        Media.closeEndsTimers(screen, timers);
    }
}
