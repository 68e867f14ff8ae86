/*
 * Range-bar callback for the trim screen: it stores the new start and end, then restarts playback
 * from the start. Values are tenths of a second, so seekTo gets 100 * left ms; a left value of 35
 * seeks to 3500 ms.
 */
package app.melterix.video;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.florescu.android.rangeseekbar.c;

class TrimRangeListener implements c {
	final VideoTrimActivity owner;

	TrimRangeListener(VideoTrimActivity activity) {
		owner = activity;
	}

	public void a(RangeSeekBar rangeSeekBar, Integer leftValue, Integer rightValue) {
		owner.setStart(leftValue.intValue());
		owner.setEnd(rightValue);
		if (owner.videoView.isPlaying()) {
			owner.videoView.pause();
		}
		owner.videoView.seekTo(100 * leftValue.intValue());
		owner.videoView.start();
    }

    /**
     * Casts the Object-typed interface arguments to Integer and hands them to the typed overload.
     */
    @Override
    public void a(RangeSeekBar rangeSeekBar, Object leftValue, Object rightValue) {
        a(rangeSeekBar, (Integer) leftValue, (Integer) rightValue);
    }
}
