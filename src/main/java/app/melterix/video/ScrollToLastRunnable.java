/*
 * Reached through ScrollHost's activity field: selects that grid's last visible position.
 */
package app.melterix.video;

class ScrollToLastRunnable implements Runnable {
	final ScrollHost owner;

	ScrollToLastRunnable(ScrollHost host) {
		owner = host;
	}

	@Override
	public void run() {
		owner.activity.gridView.setSelection(owner.activity.gridView.getLastVisiblePosition());
	}
}
