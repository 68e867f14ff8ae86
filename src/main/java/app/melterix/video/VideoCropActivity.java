/*
 * Crops the source video to a rectangle the user draws over a frame of the source. Before the
 * layout is set, it requests a full-screen window and locks the orientation to match the source
 * rotation. Processing then sends the crop view's region width, height, x and y to cropVideo.
 */
package app.melterix.video;

import app.melterix.R;
import aaaee.video2me.image.view.CropImageView;
import melterix.util.VideoEditorUtil;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

@SuppressLint("Registered")
public class VideoCropActivity extends AbstractVideoActivity {

	private CropImageView cropView;

	@Override
	public int getExtraProgress() {
		return 100;
	}

	@Override
	public void onProcessStarted() {

	}

	@Override
	public void runProcessing() {
		// Progress starts at 100, the same value getExtraProgress returns.
		progressDialog.setProgress(100);
		VideoEditorUtil.cropVideo(this, cropView.getRoiWidth(), cropView.getRoiHeight(), cropView.getRoiX(), cropView.getRoiY(), progressDialog, this, getExtraProgress());
	}

	@Override
	public VideoView getVideoView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so these calls stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Rotations 90, 0, 180 and 270 map to portrait, landscape, reverse landscape and reverse
		// portrait; any other value leaves the orientation unchanged.
		if (VideoEditorUtil.getSourceInfo().getRotation() == 90) { 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (VideoEditorUtil.getSourceInfo().getRotation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (VideoEditorUtil.getSourceInfo().getRotation() == 180) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (VideoEditorUtil.getSourceInfo().getRotation() == 270) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_crop_activity);

		cropView = findViewById(R.id.image_view);
		cropView.setImageBitmap(VideoEditorUtil.getSourceInfo().getFrame());

		setupPlayer(this, false, true, false);
	}
}
