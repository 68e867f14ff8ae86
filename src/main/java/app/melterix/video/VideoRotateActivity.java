/*
 * Lets the user choose a rotation for the source video, previewed on a frame and on a slider, then
 * calls rotateVideo with the chosen angle. onCreate turns the frame back by the source's stored
 * rotation and makes that the session source, so later filters start from it. rotation begins at
 * the stored value and rotateBy adds to it. The slider shows oppositeAngle of the current
 * rotation.
 */
package app.melterix.video;

import app.melterix.R;
import aaaee.melterix.image.filter.RotateFilter;
import aaaee.melterix.image.bitmap.ImageSession;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

public class VideoRotateActivity extends AbstractVideoActivity {

	private SeekBar slider;
	private ImageSession imageSession;
	private ImageView imageView;
	private ImageButton rotateLeftButton;
	private ImageButton rotateRightButton;
	private int rotation = 0;
	private View.OnClickListener leftListener = new RotateLeftClickListener(this);
	private View.OnClickListener rightListener = new RotateRightClickListener(this);

	private int oppositeAngle(int angle) {
		// Shifts an angle by half a turn: 90 gives 270, 270 gives 90, 0 gives 180 and 180 gives 0.
		return angle > 180 ? angle - 180 : angle < 180 ? angle + 180 : 0;
	}

	void rotateBy(int angle) {
		RotateFilter filter = new RotateFilter();
		// The filter gets the accumulated angle, not the step. From 90, rotateBy(90) sets 180 and
		// the slider shows 0; from 270, adding 90 wraps to 0 and the slider shows 180.
		rotation += angle;
		rotation = rotation % 360;
		filter.setAngle(rotation);
		slider.setProgress(oppositeAngle(rotation));
		imageSession.applyFilter(filter);
		imageView.setImageBitmap(imageSession.getResultBitmap());
	}

	@Override
	public int getExtraProgress() {
		return 100;
	}

	@Override
	public void onProcessStarted() {
		progressDialog.setMax(VideoEditorUtil.getSourceInfo().getDurationSeconds() * 100 + getExtraProgress());
	}

	@Override
	public void runProcessing() {
		progressDialog.setProgress(100);
		VideoEditorUtil.rotateVideo(this, rotation, progressDialog, this, getExtraProgress());
	}

	@Override
	public VideoView getVideoView() {
		return null;
	}

	@Override
	public void onBackPressed() {
		bb.a(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_rotate_activity);

		imageSession = ImageSession.getInstance();
		rotation = VideoEditorUtil.getSourceInfo().getRotation();
		imageSession.setSourceBitmap(VideoEditorUtil.getSourceInfo().getFrame());
		RotateFilter filter = new RotateFilter();
		// Rotating by 360 minus the stored rotation turns the frame back; a stored rotation of 0
		// gives 360.
		filter.setAngle(360 - rotation);
		imageSession.applyFilter(filter);
		imageSession.setSourceBitmap(imageSession.getResultBitmap());

		imageView = findViewById(R.id.image_view);

		slider = findViewById(R.id.slider);
		// The slider gets a touch listener, not a change listener; rotateBy sets its progress
		// directly.
		slider.setOnTouchListener(new RotateTouchListener(this));

		rotateLeftButton = findViewById(R.id.rotate_left_button);
		rotateRightButton = findViewById(R.id.rotate_right_button);

		rotateLeftButton.setOnClickListener(leftListener);
		rotateRightButton.setOnClickListener(rightListener);

		imageView.setImageBitmap(VideoEditorUtil.getSourceInfo().getFrame());
		slider.setProgress(oppositeAngle(rotation));

		setupPlayer(this, false, false, false);
	}

}
