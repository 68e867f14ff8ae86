package aaaee.video2me.audio;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.florescu.android.rangeseekbar.c;

/**
 * Applies a new range and replays from its start.
 */
class SeekBarChangeListener implements c<Integer> {
    final VideoToAudioActivity owner;

    SeekBarChangeListener(VideoToAudioActivity activity) {
        owner = activity;
    }

    @Override
    public void a(RangeSeekBar rangeSeekBar, Integer leftValue, Integer rightValue) {
        owner.setStartPosition(leftValue);
        owner.setEndPosition(rightValue);
        if (owner.videoView.isPlaying()) {
            owner.videoView.pause();
        }
        // Range values are tenths of a second and seekTo takes milliseconds.
        owner.videoView.seekTo(100 * leftValue);
        owner.videoView.start();
    }
}
