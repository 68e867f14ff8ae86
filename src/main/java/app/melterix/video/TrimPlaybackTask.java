/*
 * Timer tick for the trim screen: it pauses playback once the position in tenths of a second (ms /
 * 100) reaches getEnd, and shows that position on the range bar. Any exception is swallowed so the
 * Timer thread keeps running.
 */
package app.melterix.video;

import melterix.util.TimeFormat;

import java.util.TimerTask;

class TrimPlaybackTask extends TimerTask {
	final VideoTrimActivity owner;

	TrimPlaybackTask(VideoTrimActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			// With an end of 125 (12.5 s), a position of 12,560 ms gives 125, which is not below
			// 125, so playback pauses.
			if (!(owner.videoView == null || !owner.videoView.isEnabled() || !owner.videoView.isPlaying() || owner.videoView.getCurrentPosition() / 100 < owner.getEnd())) {
				owner.videoView.pause();
			}

			owner.rangeSeekBar.setCurrentText(TimeFormat.formatTenths(owner.videoView.getCurrentPosition() / 100));
		} catch (Exception e) {
		}
	}
}
