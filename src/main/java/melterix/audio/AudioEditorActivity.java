/*
 * Plays one audio file, shows its progress, and offers seeking, trimming, sharing and setting it
 * as the default ringtone, alarm or notification sound. The path lives in a static field that
 * setAudioPath must fill before onCreate. onCreate builds three confirmation dialogs, creates the
 * MediaPlayer, fills the name, duration and slider views, and starts playback. play() posts
 * ProgressUpdater on the UI-thread handler, which reposts itself every 100 ms while audio plays.
 * Each set-as method rewrites the file's MediaStore row, points system defaults at the new row and
 * shows its dialog, whose listener hides it. AudioTrimActivity reads the same static path.
 */
package melterix.audio;

import app.melterix.R;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import melterix.util.TimeFormat;

public class AudioEditorActivity extends u {
    /**
     * Static so setAudioPath can fill it before the activity exists and AudioTrimActivity can open
     * the same file; onCreate parses and slices it, so it must be non-null by then.
     */
    private static String audioPath;
    /**
     * Last path segment of audioPath, set in onCreate; written as both TITLE and ARTIST of the
     * MediaStore row.
     */
    private static String audioTitle;
    MediaPlayer mediaPlayer;
    /**
     * Created with the activity on the UI thread, so runnables posted here, such as
     * progressRunnable, run on that thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * One shared updater instance; it reposts itself only while playing, so play() must post it
     * again after every pause.
     */
    private Runnable progressRunnable = new ProgressUpdater(this);
    /**
     * Built once in onCreate and shown by the matching set-as method; each listener only hides its
     * own dialog.
     */
    AlertDialog ringtoneDialog;
    AlertDialog notificationDialog;
    AlertDialog alarmDialog;
    Intent shareIntent;

    private void buildShareIntent(Uri audioUri) {
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#Melterix");
        shareIntent.setType("audio/*");
    }

    private void openActivity(Class toClass) {
        startActivity(new Intent(this, toClass));
    }

    public static void setAudioPath(String audioPath) {
        AudioEditorActivity.audioPath = audioPath;
    }

    public static String getAudioPath() {
        return audioPath;
    }

    /**
     * Starts the player and the progress chain only when it is not already playing, so repeated
     * taps never post a second updater chain. The buttons are updated either way: play dimmed to
     * 0.5, pause at full. If the player rejects a call, as after release, the exception is dropped
     * before the alphas change.
     */
    private void play() {
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                handler.postDelayed(progressRunnable, 100);
            }
            LinearLayout playLayout = findViewById(R.id.play_button_layout);
            playLayout.setAlpha(0.5f);
            LinearLayout pauseLayout = findViewById(R.id.pause_button_layout);
            pauseLayout.setAlpha(1);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Mirror of play. The pending progress update then sees isPlaying false and stops reposting
     * itself.
     */
    private void pause() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            LinearLayout pauseLayout = findViewById(R.id.pause_button_layout);
            pauseLayout.setAlpha(0.5f);
            LinearLayout playLayout = findViewById(R.id.play_button_layout);
            playLayout.setAlpha(1);
        } catch (IllegalStateException ignored) {
        }
    }

    private void rewind() {
        try {
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Steps back 10,000 ms, clamped at 0: from 4,200 ms the target −5,800 becomes 0; from
            // 25,000 ms it is 15,000. Playback then resumes through play().
            int newPosition = currentPosition - 10000;
            if (newPosition < 0) {
                mediaPlayer.seekTo(0);
            } else {
                mediaPlayer.seekTo(newPosition);
            }
            play();
        } catch (IllegalStateException ignored) {
        }
    }

    private void fastForward() {
        try {
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Steps 10,000 ms ahead, clamped to the duration: with 30,000 ms in total, 25,000
            // gives 35,000, so it seeks to 30,000.
            int newPosition = currentPosition + 10000;
            if (newPosition > mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            } else {
                mediaPlayer.seekTo(newPosition);
            }
            play();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Registers the file as a MediaStore audio row flagged for every sound role and makes it the
     * default ringtone. Any exception from the file, MediaStore or settings calls ends the method
     * silently. The dialog and resumed playback therefore happen only when every step succeeded.
     */
    private void setAsRingtone() {
        try {
            File audioFile = new File(AudioEditorActivity.getAudioPath());

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, audioTitle);
            values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, audioTitle);
            values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
            // Defaults are read before the table changes, so they can still be compared with the
            // file's earlier row.
            Uri oldRingtone = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE);
            Uri oldAlarm = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM);
            Uri oldNotification = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION);

            // The earlier row must be found before the delete. The delete removes every row whose
            // DATA equals this path, and the insert then creates a fresh row with a new id.
            Uri oldRow = findRow(uri, audioFile.getAbsolutePath());
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
            Uri newUri = this.getContentResolver().insert(uri, values);

            // The ringtone default is set to the new row unconditionally.
            RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            // Alarm and notification defaults move to the new row only when they pointed at the
            // file's earlier row.
            if (oldAlarm != null && oldAlarm.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM, newUri);
            }
            if (oldNotification != null && oldNotification.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            // Playback, paused by onClick, resumes here only if no step above threw.
            ringtoneDialog.show();
            play();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as setAsRingtone, but here the alarm default is set unconditionally. The ringtone
     * and notification defaults follow only when they named the earlier row. Example: if that row
     * was id 42 and the ringtone pointed at id 42, the ringtone moves to the new id; a ringtone
     * set to another sound stays.
     */
    private void setAsAlarm() {
        try {
            File audioFile = new File(AudioEditorActivity.getAudioPath());

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, audioTitle);
            values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, audioTitle);
            values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
            Uri oldRingtone = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE);
            Uri oldAlarm = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM);
            Uri oldNotification = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION);

            Uri oldRow = findRow(uri, audioFile.getAbsolutePath());
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
            Uri newUri = this.getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM, newUri);
            if (oldRingtone != null && oldRingtone.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            }
            if (oldNotification != null && oldNotification.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            alarmDialog.show();
            play();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps again, with the notification default as the unconditional target; ringtone and
     * alarm follow only if they named the earlier row.
     */
    private void setAsNotification() {
        try {
            File audioFile = new File(AudioEditorActivity.getAudioPath());

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, audioTitle);
            values.put(MediaStore.MediaColumns.SIZE, audioFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, audioTitle);
            values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
            Uri oldRingtone = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE);
            Uri oldAlarm = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM);
            Uri oldNotification = RingtoneManager.getActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION);

            Uri oldRow = findRow(uri, audioFile.getAbsolutePath());
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
            Uri newUri = this.getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            if (oldRingtone != null && oldRingtone.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            }
            if (oldAlarm != null && oldAlarm.equals(oldRow)) {
                RingtoneManager.setActualDefaultRingtoneUri(this.getBaseContext(), RingtoneManager.TYPE_ALARM, newUri);
            }
            notificationDialog.show();
            play();
        } catch (Exception ignored) {
        }
    }

    /**
     * The URI of the file's row in table, or null when it has none.
     */
    private Uri findRow(Uri table, String path) {
        Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        // Only the first match counts; its _ID is appended to the table URI, so id 17 yields the
        // table URI ending in /17. The cursor is closed before returning, whether or not a row was
        // found.
        Uri row = cursor != null && cursor.moveToFirst() ? ContentUris.withAppendedId(table, cursor.getLong(0)) : null;
        if (cursor != null) {
            cursor.close();
        }
        return row;
    }

    /**
     * Uses the intent built in onCreate; the chooser asks which app receives the file each time.
     */
    public void shareAudio() {
        startActivity(Intent.createChooser(shareIntent, getText(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        // Releases the player on leaving; later calls in play or pause would throw
        // IllegalStateException, which they catch.
        mediaPlayer.release();
        bb.a(this);
    }

    private void openTrimActivity() {
        openActivity(AudioTrimActivity.class);
    }

    /**
     * Shared click handler for the control buttons. Each button must sit directly in a
     * LinearLayout, whose fade-in gives tap feedback; otherwise the cast throws. Actions that
     * leave the screen or change system sounds pause first, and the set-as methods resume playback
     * on success.
     */
    public void onClick(View view) {
        LinearLayout parent = (LinearLayout) view.getParent();
        parent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        switch (view.getId()) {
            case R.id.fast_rewind_button:
                rewind();
                break;
            case R.id.pause_button:
                pause();
                break;
            case R.id.play_button:
                play();
                break;
            case R.id.fast_forward_button:
                fastForward();
                break;
            case R.id.trim_button:
                pause();
                openTrimActivity();
                break;
            case R.id.ringtone_button:
                pause();
                setAsRingtone();
                break;
            case R.id.alarm_button:
                pause();
                setAsAlarm();
                break;
            case R.id.notification_button:
                pause();
                setAsNotification();
                break;
            case R.id.audio_share_button:
                pause();
                shareAudio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_editor_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
        // Dialogs are created here, before any button can reach the set-as methods that show them.
        AlertDialog.Builder ringtoneBuilder = new AlertDialog.Builder(AudioEditorActivity.this);
        ringtoneBuilder.setTitle(getString(R.string.ringtone)).setMessage(getString(R.string.default_ringtone_set));
        ringtoneBuilder.setPositiveButton(R.string.ok, new RingtoneDialogListener(this));
        ringtoneDialog = ringtoneBuilder.create();

        AlertDialog.Builder notificationBuilder = new AlertDialog.Builder(AudioEditorActivity.this);
        notificationBuilder.setTitle(getString(R.string.notification)).setMessage(getString(R.string.default_notification_set));
        notificationBuilder.setPositiveButton(R.string.ok, new NotificationDialogListener(this));
        notificationDialog = notificationBuilder.create();

        AlertDialog.Builder alarmBuilder = new AlertDialog.Builder(AudioEditorActivity.this);
        alarmBuilder.setTitle(getString(R.string.alarm)).setMessage(getString(R.string.default_alarm_set));
        alarmBuilder.setPositiveButton(R.string.ok, new AlarmDialogListener(this));
        alarmDialog = alarmBuilder.create();

        // MediaPlayer.create sets the source and prepares the player, so duration and seeking are
        // usable right after.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        // The title is the text after the last separator: a/b/song.mp3 gives song.mp3. With no
        // separator, index −1 + 1 = 0 keeps the whole string.
        audioTitle = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1);

        ((TextView) findViewById(R.id.audio_name)).setText(audioTitle);
        ((TextView) findViewById(R.id.mediaDuration)).setText(TimeFormat.formatSeconds((mediaPlayer.getDuration()) / 1000));
        ((TextView) findViewById(R.id.mediaStartPoint)).setText(TimeFormat.formatSeconds(0));

        // The duration text above shows whole seconds, so 95,400 ms shows 95. The slider max is in
        // milliseconds so ProgressUpdater can pass getCurrentPosition straight to setProgress; the
        // slider is made non-clickable.
        SeekBar mediaSlider = findViewById(R.id.media_slider);
        mediaSlider.setMax(mediaPlayer.getDuration());
        mediaSlider.setProgress(0);
        mediaSlider.setClickable(false);
        // Playback starts from the beginning, which also starts the progress chain.
        mediaPlayer.seekTo(0);
        play();
        // The share intent gets a file URI built from the same path.
        buildShareIntent(Uri.fromFile(new File(audioPath)));
    }

    @Override
    protected void onDestroy() {
        // Frees the player when the activity is destroyed.
        mediaPlayer.release();
        super.onDestroy();
    }
}
