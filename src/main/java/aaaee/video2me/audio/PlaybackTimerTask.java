/*
 * Timer task that runs on each tick. It pauses the owner's video once the video's position reaches
 * the end of the chosen range, then writes the current time to the seek bar's label.
 */
package aaaee.video2me.audio;

import melterix.util.TimeFormat;

import java.util.TimerTask;

/**
 * Timer tick: stops playback at the range end and updates the current-time label.
 */
class PlaybackTimerTask extends TimerTask {
    final VideoToAudioActivity owner;

    PlaybackTimerTask(VideoToAudioActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        // Any exception on a tick is swallowed, so it never escapes the timer thread.
        try {
            // getCurrentPosition is in milliseconds; dividing by 100 gives tenths, the unit of the
            // end position. For example, 12,345 ms becomes 123.
            if (owner.videoView.isPlaying() && owner.videoView.getCurrentPosition() / 100 >= owner.getEndPosition()) {
                owner.videoView.pause();
            }
            owner.seekBar.setCurrentText(TimeFormat.formatTenths(owner.videoView.getCurrentPosition() / 100));
        } catch (Exception e) {
        }
    }
}
