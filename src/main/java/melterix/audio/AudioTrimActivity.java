/*
 * Plays only a chosen span of the file named by AudioEditorActivity.getAudioPath and hands that
 * span to VideoEditorUtil.trimAudio. Range ends are kept in tenths of a second and compared with
 * the player position in ms divided by 100. RangeChangeListener stores a new range, seeks to its
 * start and resumes. PlaybackTimerTask pauses once the position reaches rangeEnd, and
 * playWithinRange refuses to start at or past it. The processing overrides size the progress
 * dialog from the range length and start the trim.
 */
package melterix.audio;

import app.melterix.R;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Timer;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import app.melterix.video.AbstractVideoActivity;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

public class AudioTrimActivity extends AbstractVideoActivity {
    RangeSeekBar rangeSeekBar;
    /**
     * Range ends in tenths of a second, from 0 up to duration/100; set in onCreate and by
     * RangeChangeListener.
     */
    int rangeStart;
    int rangeEnd;
    MediaPlayer mediaPlayer;

    void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * Refuses to start at or past the end: with rangeEnd 300, a position of 30,050 ms gives 300,
     * so playback stays stopped and the buttons stay unchanged.
     */
    final void playWithinRange() {
        try {
            if (!mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() / 100 >= getRangeEnd())
                    return;
                mediaPlayer.start();
            }
            LinearLayout playLayout = findViewById(R.id.play_button_layout);
            playLayout.setAlpha(0.5f);
            LinearLayout pauseLayout = findViewById(R.id.pause_button_layout);
            pauseLayout.setAlpha(1);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Also called by PlaybackTimerTask at the range end and by RangeChangeListener before seeking.
     */
    final void pause() {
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
            // Back 10,000 ms, clamped to the range start: with rangeStart 50 at 12,000 ms,
            // 2,000/100 = 20 < 50, so it seeks to 5,000 ms.
            int newPosition = currentPosition - 10000;
            if (newPosition / 100 < getRangeStart()) {
                mediaPlayer.seekTo(getRangeStart() * 100);
            } else {
                mediaPlayer.seekTo(newPosition);
            }
            playWithinRange();
        } catch (IllegalStateException ignored) {
        }
    }

    private void fastForward() {
        try {
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Forward 10,000 ms only when the target stays within the end; otherwise the position
            // is kept. With rangeEnd 300 at 25,000 ms, 350 > 300, so there is no seek.
            int newPosition = currentPosition + 10000;
            if (newPosition / 100 <= getRangeEnd()) {
                mediaPlayer.seekTo(newPosition);
            }
            playWithinRange();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Pauses playback as a side effect and returns the fixed 100 that runProcessing passes to
     * trimAudio.
     */
    @Override
    public int getExtraProgress() {
        pause();
        return 100;
    }

    @Override
    public void onProcessStarted() {
        // The range length times ten plus 100: start 50 and end 300 give 250 × 10 + 100 = 2,600.
        // The extra 100 matches the progress set first in runProcessing.
        progressDialog.setMax((rangeEnd - rangeStart) * 10 + 100);
    }

    @Override
    public void runProcessing() {
        progressDialog.setProgress(100);
        // Start and length are passed in tenths; evaluating getExtraProgress pauses playback
        // before the trim begins.
        VideoEditorUtil.trimAudio(this, rangeStart, rangeEnd - rangeStart, AudioEditorActivity.getAudioPath(), progressDialog, this, getExtraProgress());
    }

    @Override
    public void onBackPressed() {
        // Releases the player before leaving.
        mediaPlayer.release();
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_trim_activity);

        // Opens the path shared with AudioEditorActivity. The initial range is the whole file, so
        // 95,400 ms gives rangeEnd 954.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(AudioEditorActivity.getAudioPath()));
        rangeSeekBar = findViewById(R.id.audio_seek_bar);
        rangeStart = 0;
        rangeEnd = mediaPlayer.getDuration() / 100;
        rangeSeekBar.a(rangeStart, rangeEnd, TimeFormat.formatTenths(0), TimeFormat.formatTenths(rangeEnd));
        ((TextView) findViewById(R.id.audio_name)).
                setText(AudioEditorActivity.getAudioPath().substring(AudioEditorActivity.getAudioPath().lastIndexOf(File.separator) + 1));
        // A new range goes to RangeChangeListener, which seeks to its start and resumes.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));

        setupPlayer(this, false, false, false);
        // playWithinRange runs when the player reports it is prepared.
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        // A daemon timer checks the range end every 100 ms; the check runs on the UI thread.
        PlaybackTimerTask playbackTimerTask = new PlaybackTimerTask(this);
        (timer = new Timer(true)).schedule(playbackTimerTask, 100, 100);
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Click handler for the transport buttons; each must sit directly in a LinearLayout, which
     * fades in as feedback. Play goes through playWithinRange, so it respects rangeEnd.
     */
    public void onMediaClick(View view) {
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
                playWithinRange();
                break;
            case R.id.fast_forward_button:
                fastForward();
                break;
            default:
                break;
        }
    }
}
