/*
 * Runs on the UI thread and sets the grid's selection to the adapter count, which is one past the
 * last cell index.
 */
package melterix.gif;

class ScrollToEndRunnable implements Runnable {
    final DelayedScrollToEndRunnable task;

    ScrollToEndRunnable(DelayedScrollToEndRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.gridView.setSelection(task.activity.adapter.getCount());
    }
}
