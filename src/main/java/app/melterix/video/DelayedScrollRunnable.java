/*
 * Runs off the UI thread: it waits one second, then posts ScrollToCountRunnable to the merge
 * screen's UI thread; an interrupt only ends the wait early.
 */
package app.melterix.video;

class DelayedScrollRunnable implements Runnable {
	final VideoCreateMergeActivity owner;

	DelayedScrollRunnable(VideoCreateMergeActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		owner.runOnUiThread(new ScrollToCountRunnable(this));
	}
}
