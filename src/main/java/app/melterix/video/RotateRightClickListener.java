/*
 * Asks the rotate screen's rotateBy for a 90-degree turn; the left button passes 270 instead.
 */
package app.melterix.video;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {
	final VideoRotateActivity owner;

	RotateRightClickListener(VideoRotateActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.rotateBy(90);
	}
}
