/*
 * When the user drags the capture slider, stores the chosen second, fetches the frame at that
 * point from the source info, shows it and updates the time label.
 */
package app.melterix.video;

import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.widget.SeekBar;

class ImageCaptureSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoImageCaptureActivity owner;

	ImageCaptureSeekListener(VideoImageCaptureActivity activity) {
		owner = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			owner.captureSecond = progress;
			// getFrameAt takes microseconds: second 5 becomes 5 * 1000L * 1000 = 5,000,000. The
			// long literal keeps seconds past about 2147 from overflowing int.
			owner.bitmap = VideoEditorUtil.getSourceInfo().getFrameAt(progress * 1000L * 1000);
			owner.imageView.setImageBitmap(owner.bitmap);
			owner.sliderSecondText.setText(TimeFormat.formatSeconds(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
