/*
 * Re-encodes the source video at a smaller scale chosen with a slider, showing the expected
 * resolution and file size before processing. computeSizes turns the slider into a percentage and
 * stores both size strings. The resolution string it builds is the one runProcessing passes to
 * resizeVideo. The slider must be assigned before initViews, because computeSizes reads it.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.DecimalFormat;

public class VideoResizeActivity extends AbstractVideoActivity {

	SeekBar slider;
	TextView screenSizeText;
	TextView discSizeText;
	String discSizeValue;
	String screenSizeValue;

	private int progress;
	DecimalFormat sizeFormat = new DecimalFormat("####.##MB");

	private SeekBar.OnSeekBarChangeListener sliderListener = new ResizeSeekListener(this);

	private void initViews() {
		computeSizes();

		screenSizeText = findViewById(R.id.videoScreenSize);
		screenSizeText.setText(screenSizeValue);
		discSizeText = findViewById(R.id.videoDiscSize);

		discSizeText.setText(discSizeValue);

	}

	final void computeSizes() {
		progress = slider.getProgress();
		// Values below 10 are raised to 10, so the smallest scale is 10 percent.
		if (progress < 10) {
			progress = 10;
		}
		float percentage = progress / 100f;
		float factor = 1;

		// estimated compression gain at smaller sizes
		if (progress < 40) {
			factor = 0.6f;
		} else if (progress < 60) {
			factor = 0.75f;
		} else if (progress < 85) {
			factor = 0.9f;
		} else if (progress < 95) {
			factor = 0.95f;
		}

		// Example: a 50 MB source at slider 50 gives 50 × 0.5 × 0.75 = 18.75MB. At 5 it is clamped
		// to 10 and gives 50 × 0.1 × 0.6 = 3MB. At 95 and above the factor stays 1.
		discSizeValue = sizeFormat.format(VideoEditorUtil.getSourceInfo().getSizeMb() * percentage * factor);
		screenSizeValue = VideoEditorUtil.getSourceInfo().getScaledSize(percentage, "x");

	}

	@Override
	public int getExtraProgress() {
		return 100;
	}

	@Override
	public void onProcessStarted() {
		// The maximum is 100 units per second of source plus the 100 set at the start of
		// runProcessing; a 30-second source gives 3100.
		progressDialog.setMax(VideoEditorUtil.getSourceInfo().getDurationSeconds() * 100 + getExtraProgress());
	}

	@Override
	public void runProcessing() {
		progressDialog.setProgress(100);
		VideoEditorUtil.resizeVideo(this, screenSizeValue, progressDialog, this, getExtraProgress());
	}

	@Override
	public VideoView getVideoView() {
		return (VideoView) findViewById(R.id.video_resize_view);
	}

	@Override
	public void onBackPressed() {
		bb.a(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_resize_activity);

		setupPlayer(this, true, false, true);

		sizeFormat.setMaximumFractionDigits(2);

		slider = findViewById(R.id.slider);
		slider.setOnSeekBarChangeListener(sliderListener);
		initViews();
	}
}
