package melterix.audio;

import java.util.TimerTask;

import melterix.util.TimeFormat;

/**
 * Runs on the timer thread every 100 ms and hands the check to the UI thread, which pauses at
 * rangeEnd and updates the position text. Exceptions are swallowed, for example after the player
 * is released.
 */
class PlaybackTimerTask extends TimerTask {
    final AudioTrimActivity trimActivity;

    PlaybackTimerTask(AudioTrimActivity trimActivity) {
        this.trimActivity = trimActivity;
    }

    @Override
    public void run() {
        trimActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (trimActivity.mediaPlayer.isPlaying() && trimActivity.mediaPlayer.getCurrentPosition() / 100 >= trimActivity.getRangeEnd()) {
                        trimActivity.pause();
                    }
                    trimActivity.rangeSeekBar.setCurrentText(TimeFormat.formatTenths(trimActivity.mediaPlayer.getCurrentPosition() / 100));
                } catch (Exception ignored) {
                }
            }
        });
    }
}
