/*
 * Keeps the GIF screen's fps field and its label in step with the user's drags on fpsSlider;
 * changes made in code and other seek bars are ignored.
 */
package app.melterix.video;

import android.widget.SeekBar;

class GifFpsSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoConvertGifActivity owner;

	GifFpsSeekListener(VideoConvertGifActivity activity) {
		owner = activity;
	}

	private boolean isFpsBar(SeekBar seekBar, boolean fromUser) {
		return fromUser && seekBar.getId() == owner.fpsSlider.getId();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
		if (isFpsBar(seekBar, fromUser)) {
			// A progress of 0 is raised to 1 so fps is never zero: 0 becomes 1, and 12 stays 12.
			if (progressValue < 1) {
				owner.fps = 1;
			} else {
				owner.fps = progressValue;
			}

			owner.fpsText.setText(String.valueOf(owner.fps));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
