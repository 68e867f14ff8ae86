/*
 * Applies a new seek-bar range to AudioTrimActivity: stores both ends in tenths, pauses, seeks to
 * the start (25 gives 2,500 ms) and resumes within the range.
 */
package melterix.audio;

import org.florescu.android.rangeseekbar.RangeSeekBar;

class RangeChangeListener implements org.florescu.android.rangeseekbar.c<Integer> {
    final AudioTrimActivity trimActivity;

    RangeChangeListener(AudioTrimActivity trimActivity) {
        this.trimActivity = trimActivity;
    }

    @Override
    public void a(RangeSeekBar rangeSeekBar, Integer min, Integer max) {
        trimActivity.setRangeStart(min);
        trimActivity.setRangeEnd(max);
        trimActivity.pause();
        trimActivity.mediaPlayer.seekTo(min * 100);
        trimActivity.playWithinRange();
    }
}
