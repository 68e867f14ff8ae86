/*
 * Sleeps half a second on whichever thread runs it, then posts a ScrollToLastVisibleRunnable to
 * the activity's UI thread. An interrupt only cuts the wait short.
 */
package melterix.gif;

class DelayedScrollRunnable implements Runnable {
    final GifCreateFromPicturesActivity activity;

    DelayedScrollRunnable(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }

        activity.runOnUiThread(new ScrollToLastVisibleRunnable(this));
    }
}
