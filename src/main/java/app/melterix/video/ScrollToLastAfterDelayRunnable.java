/*
 * Selects the merge grid's last visible position; ShortDelayedScrollRunnable posts this after its
 * half-second wait.
 */
package app.melterix.video;

class ScrollToLastAfterDelayRunnable implements Runnable {
	final ShortDelayedScrollRunnable owner;

	ScrollToLastAfterDelayRunnable(ShortDelayedScrollRunnable task) {
		owner = task;
	}

	@Override
	public void run() {
		owner.owner.gridView.setSelection(owner.owner.gridView.getLastVisiblePosition());
	}
}
