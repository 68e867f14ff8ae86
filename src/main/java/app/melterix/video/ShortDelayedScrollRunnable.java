/*
 * Runs off the UI thread: it waits half a second, then posts ScrollToLastAfterDelayRunnable to the
 * merge screen; an interrupt only shortens the wait.
 */
package app.melterix.video;

class ShortDelayedScrollRunnable implements Runnable {
	final VideoCreateMergeActivity owner;

	ShortDelayedScrollRunnable(VideoCreateMergeActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		owner.runOnUiThread(new ScrollToLastAfterDelayRunnable(this));
	}
}
