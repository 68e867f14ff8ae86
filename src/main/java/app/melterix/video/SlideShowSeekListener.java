/*
 * Tracks the user's drags on the slideshow's durationSeekBar, storing secondsPerPicture and
 * showing it as formatted time; other bars and changes made in code are ignored.
 */
package app.melterix.video;

import melterix.util.TimeFormat;

import android.widget.SeekBar;

class SlideShowSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoCreateSlideShowActivity owner;

	SlideShowSeekListener(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	private boolean isOwnSeekBar(SeekBar seekBar, boolean fromUser) {
		return fromUser && seekBar.getId() == owner.durationSeekBar.getId();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
		if (isOwnSeekBar(seekBar, fromUser)) {
			// A progress of 0 is raised to 1 so each picture stays at least one second: 0 becomes
			// 1, and 4 stays 4.
			if (progressValue < 1) {
				owner.secondsPerPicture = 1;
			} else {
				owner.secondsPerPicture = progressValue;
			}

			owner.perPictureSecondText.setText(TimeFormat.formatSeconds(owner.secondsPerPicture));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
