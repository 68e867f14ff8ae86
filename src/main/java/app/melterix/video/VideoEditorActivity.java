/*
 * Shows the current source video with its resolution, file size, rotation and duration, and routes
 * button taps to the editing screens. onCreate reads all of this from VideoEditorUtil; when no
 * source path is set it opens MenuActivity instead. Each editing screen starts through
 * openActivity, which suspends the player first. The share button sends the source file through a
 * chooser.
 */
package app.melterix.video;

import app.melterix.MenuActivity;
import app.melterix.R;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.text.DecimalFormat;

public class VideoEditorActivity extends android.support.v7.a.u {

	VideoView videoView;
	/**
	 * Built only when a source path exists. It carries the file URI as EXTRA_STREAM with a video
	 * MIME type.
	 */
	Intent shareIntent;

	private MediaController mediaController;

	private void setShareUri(Uri uri) {
		shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("video/*");
	}

	/**
	 * Playback is suspended before leaving, so the preview is not left running behind the next
	 * screen.
	 */
	private void openActivity(Class activityClass) {
		videoView.suspend();
		startActivity(new Intent(this, activityClass));
	}

	private void openResize() {
		openActivity(VideoResizeActivity.class);
	}

	private void openTrim() {
		openActivity(VideoTrimActivity.class);
	}

	private void openCapture() {
		openActivity(VideoImageCaptureActivity.class);
	}

	private void openRotate() {
		openActivity(VideoRotateActivity.class);
	}

	private void openConvertGif() {
		openActivity(VideoConvertGifActivity.class);
	}

	private void openConvertInstagram() {
		openActivity(VideoConvertInstagramActivity.class);
	}

	private void openCrop() {
		openActivity(VideoCropActivity.class);
	}

	public void shareVideo() {
		startActivity(Intent.createChooser(shareIntent, getText(R.string.share)));
	}

	@Override
	public void onBackPressed() {
		bb.a(this);
	}

	/**
	 * The tapped view's parent must be a LinearLayout, since it is cast before the fade-in starts
	 * on it. Ids not listed get only the animation.
	 */
	public void onClick(View view) {
		LinearLayout layout = (LinearLayout) view.getParent();
		layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		switch (view.getId()) {
			case R.id.trim_button:
				openTrim();
				break;
			case R.id.crop_button:
				openCrop();
				break;
			case R.id.rotate_button:
				openRotate();
				break;
			case R.id.resize_button:
				openResize();
				break;
			case R.id.convert_gif_button:
				openConvertGif();
				break;
			case R.id.convert_video_instagram_button:
				openConvertInstagram();
				break;

			case R.id.video_share_button:
				shareVideo();
				break;

			case R.id.capture_button:
				openCapture();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_editor_activity);

		m().a(true);
		m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

		videoView = findViewById(R.id.video_view);

		// A null or blank path starts MenuActivity and skips the rest of the setup; this activity
		// is not finished.
		if (VideoEditorUtil.getSourcePath() == null || VideoEditorUtil.getSourcePath().trim().length() == 0) {
			startActivity(new Intent(this, MenuActivity.class));
		} else {
			videoView.setVideoPath(VideoEditorUtil.getSourcePath());
			videoView.requestFocus();
			// Only sources reported as video get the prepared listener and a media controller. The
			// null check keeps one controller per instance.
			if (VideoEditorUtil.isVideo()) {
				try {
					videoView.setOnPreparedListener(new EditorPreparedListener(this));
				} catch (Exception e) {
					Log.e("Video", e.getMessage());
				}
				if (mediaController == null) {
					mediaController = new MediaController(this);
					videoView.setMediaController(mediaController);
					mediaController.show();
				}
			}

			TextView screenSizeView = findViewById(R.id.video_screen_size);

			screenSizeView.setText(VideoEditorUtil.getSourceInfo().getWidth() + "x" + VideoEditorUtil.getSourceInfo().getHeight());

			// The MB suffix is literal text and at most two fraction digits are kept, so 12.5
			// formats as "12.5MB".
			DecimalFormat mbFormat = new DecimalFormat("####.##MB");
			TextView discSizeView = findViewById(R.id.video_disc_size);
			discSizeView.setText(mbFormat.format(VideoEditorUtil.getSourceInfo().getSizeMb()));

			TextView rotationView = findViewById(R.id.video_rotation);
			// Concatenating with "" turns the int into text; setText given a bare int would treat
			// it as a string resource id.
			rotationView.setText("" + VideoEditorUtil.getSourceInfo().getRotation());

			TextView durationView = findViewById(R.id.video_duration);
			durationView.setText(TimeFormat.formatSeconds(VideoEditorUtil.getSourceInfo().getDurationSeconds()));

			setShareUri(Uri.fromFile(new File(VideoEditorUtil.getSourcePath())));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_video_editor, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// This runs even when no path was set, releasing the view's playback on teardown.
		videoView.suspend();
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
