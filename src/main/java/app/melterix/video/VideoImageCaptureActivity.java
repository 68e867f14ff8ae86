/*
 * Lets the user pick a frame from the source video and pass it to the image editor. initViews
 * sizes the slider in whole seconds and shows the source's frame. onCreate then opens the frame
 * source, which is released again on OK, on cancel and on destroy. OK stores the bitmap in the
 * shared ImageSession before ImageEditorActivity starts.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.image.activity.ImageEditorActivity;
import aaaee.melterix.image.bitmap.ImageSession;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class VideoImageCaptureActivity extends android.support.v7.a.u implements View.OnClickListener {

	ImageView imageView;
	TextView sliderSecondText;
	private SeekBar slider;
	Bitmap bitmap;

	int captureSecond = 0;

	private SeekBar.OnSeekBarChangeListener sliderListener = new ImageCaptureSeekListener(this);

	private void initViews() {
		imageView = findViewById(R.id.video_image_capture_view);

		slider = findViewById (R.id.slider);
		slider.setOnSeekBarChangeListener(sliderListener);
		sliderSecondText = findViewById(R.id.slider_second);
		// Dividing by 1000 and casting truncates, so 65400 gives a maximum of 65.
		slider.setMax((int)(VideoEditorUtil.getSourceInfo().getDuration() / 1000));
		slider.setProgress(0);
		sliderSecondText.setText(TimeFormat.formatSeconds(0));

		bitmap = VideoEditorUtil.getSourceInfo().getFrame();
		imageView.setImageBitmap(bitmap);
	}

	private void openImageEditor() {
		// The frame source is released before leaving; saveResult then stores the current bitmap
		// for the image editor.
		VideoEditorUtil.getSourceInfo().releaseFrameSource();
		ImageSession.getInstance().saveResult(this, bitmap);
		startActivity(new Intent(this, ImageEditorActivity.class));
	}

	private void returnToEditor() {
		VideoEditorUtil.getSourceInfo().releaseFrameSource();
		startActivity(new Intent(this, VideoEditorActivity.class));
	}

	@Override
	public void onBackPressed() {
		bb.a(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok_button:
				openImageEditor();
				break;
			case R.id.cancel_button:
				returnToEditor();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_image_capture_activity);

		initViews();

		m().a(true);
		m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

		VideoEditorUtil.getSourceInfo().openFrameSource();

	}

	@Override
	protected void onDestroy() {
		// The release also runs here, so it can follow a release already made by a button.
		VideoEditorUtil.getSourceInfo().releaseFrameSource();
		super.onDestroy();
	}
}
