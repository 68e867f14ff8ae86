/*
 * Runs on the UI thread and, only when maskType is 0, sets maskView's alpha from alphaCurve
 * indexed by the current second mod 10; at 37 s it uses index 7, so alphaCurve needs at least ten
 * entries.
 */
package app.melterix.video;

import java.util.Calendar;
import java.util.Date;

class FrameAlphaRunnable implements Runnable {
	final FrameTimerTask owner;

	FrameAlphaRunnable(FrameTimerTask task) {
		owner = task;
	}

	@Override
	public void run() {
		if (owner.owner.maskType == 0) {
			Date now = Calendar.getInstance().getTime();
			int seconds = now.getSeconds();
			int index = seconds % 10;
			owner.owner.maskView.setAlpha(owner.owner.alphaCurve[index]);
		}
	}
}
