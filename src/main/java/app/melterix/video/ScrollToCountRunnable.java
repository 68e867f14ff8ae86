/*
 * Runs on the UI thread and selects the position equal to the merge adapter's count, which is one
 * past its last cell.
 */
package app.melterix.video;

class ScrollToCountRunnable implements Runnable {
	final DelayedScrollRunnable owner;

	ScrollToCountRunnable(DelayedScrollRunnable task) {
		owner = task;
	}

	@Override
	public void run() {
		owner.owner.gridView.setSelection(owner.owner.adapter.getCount());
	}
}
