/*
 * On user drags of the resize slider, has the owner run computeSizes and then copies
 * screenSizeValue and discSizeValue into their labels. computeSizes comes first because the labels
 * show those fields as they stand after it.
 */
package app.melterix.video;

import android.widget.SeekBar;

class ResizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoResizeActivity owner;

	ResizeSeekListener(VideoResizeActivity activity) {
		owner = activity;
	}

	private boolean isResizeBar(SeekBar seekBar, boolean fromUser) {
		return fromUser && seekBar.getId() == owner.slider.getId();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
		if (isResizeBar(seekBar, fromUser)) {
			owner.computeSizes();
			owner.screenSizeText.setText(owner.screenSizeValue);
			owner.discSizeText.setText(owner.discSizeValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
