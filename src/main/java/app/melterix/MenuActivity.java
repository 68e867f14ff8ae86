/*
 * Start screen whose button clicks are routed by view id. Most buttons open their screen directly.
 * The frame maker instead first opens the video picker with a multi-selection extra and asks for a
 * result; only an OK result then opens the frame maker. onCreate sets the layout and initialises
 * VideoEditorUtil with this activity.
 */
package app.melterix;

import aaaee.video2me.AudioSelectionActivity;
import aaaee.video2me.GifSelectionActivity;
import aaaee.video2me.PictureSelectionActivity;
import aaaee.video2me.VideoSelectionActivity;
import app.melterix.video.VideoCreateCollageActivity;
import app.melterix.video.VideoCreateFrameActivity;
import app.melterix.video.VideoCreateMergeActivity;
import app.melterix.video.VideoCreateSlideShowActivity;
import app.melterix.video.VideoJoinMosaicActivity;
import melterix.gif.GifCamcorderActivity;
import melterix.gif.GifCreateFromPicturesActivity;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: one button per picker, editor and maker.
 */
public class MenuActivity extends android.support.v7.a.u {

	// The frame maker needs a clip first, chosen here for a result.
	static final int PICK_FRAME_VIDEO = 1;

	/**
	 * Starts the given screen with an intent that carries no data.
	 */
	private void open(Class activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.edit_video_button:
				open(VideoSelectionActivity.class);
				break;
			case R.id.edit_picture_button:
				open(PictureSelectionActivity.class);
				break;
			case R.id.edit_gif_button:
				open(GifSelectionActivity.class);
				break;
			case R.id.edit_audio_button:
				open(AudioSelectionActivity.class);
				break;
			case R.id.merge_videos_button:
				open(VideoCreateMergeActivity.class);
				break;
			case R.id.video_collage_button:
				open(VideoCreateCollageActivity.class);
				break;
			case R.id.slideshow_button:
				open(VideoCreateSlideShowActivity.class);
				break;
			case R.id.mosaic_button:
				open(VideoJoinMosaicActivity.class);
				break;
			case R.id.video_frame_button:
				Intent i = new Intent(this, VideoSelectionActivity.class);
				// The request code below ties the picker's answer back to onActivityResult.
				i.putExtra("MULTI_SELECTION", true);
				startActivityForResult(i, PICK_FRAME_VIDEO);
				break;
			case R.id.gif_from_pictures_button:
				open(GifCreateFromPicturesActivity.class);
				break;
			case R.id.gif_camera_button:
				open(GifCamcorderActivity.class);
				break;
			// Ids not listed here do nothing.
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen clips are left in VideoEditorUtil by the selection screen.
		if (requestCode == PICK_FRAME_VIDEO && resultCode == RESULT_OK) {
			// A pick that returns anything other than RESULT_OK opens nothing.
			open(VideoCreateFrameActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		// Runs in onCreate, so it happens before any button click can be handled.
		VideoEditorUtil.init(this);
	}
}
