/*
 * Click handler that asks the frame screen to choose a video through its pickVideo method.
 */
package app.melterix.video;

import android.view.View;

class CreateFrameClickListener implements View.OnClickListener {
	final VideoCreateFrameActivity owner;

	CreateFrameClickListener(VideoCreateFrameActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.pickVideo();
	}
}
