/*
 * Returns true for every touch event, which consumes it, so the attached view's own touch handling
 * never runs.
 */
package app.melterix.video;

import android.view.MotionEvent;
import android.view.View;

class RotateTouchListener implements View.OnTouchListener {
	final VideoRotateActivity owner;

	RotateTouchListener(VideoRotateActivity activity) {
		owner = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
