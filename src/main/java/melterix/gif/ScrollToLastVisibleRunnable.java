/*
 * Sets the grid's selection to its current last visible position. DelayedScrollRunnable posts this
 * to the UI thread.
 */
package melterix.gif;

class ScrollToLastVisibleRunnable implements Runnable {
    final DelayedScrollRunnable task;

    ScrollToLastVisibleRunnable(DelayedScrollRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.gridView.setSelection(task.activity.gridView.getLastVisiblePosition());
    }
}
