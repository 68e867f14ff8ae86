/*
 * Asks the rotate screen's rotateBy for 270 degrees, which is the same final angle as three
 * 90-degree right turns.
 */
package app.melterix.video;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {
	final VideoRotateActivity owner;

	RotateLeftClickListener(VideoRotateActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.rotateBy(270);
	}
}
