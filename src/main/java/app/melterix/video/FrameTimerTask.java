/*
 * Timer task that moves to the frame screen's UI thread to run FrameAlphaRunnable, because timer
 * threads must not touch views.
 */
package app.melterix.video;

import java.util.TimerTask;

class FrameTimerTask extends TimerTask {
	final VideoCreateFrameActivity owner;

	FrameTimerTask(VideoCreateFrameActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.runOnUiThread(new FrameAlphaRunnable(this));
	}
}
