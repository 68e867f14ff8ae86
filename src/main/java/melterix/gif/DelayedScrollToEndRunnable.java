/*
 * Sleeps one second on the thread running it, then posts a ScrollToEndRunnable to the activity's
 * UI thread. An interrupt ends the wait early, and the scroll still runs.
 */
package melterix.gif;

class DelayedScrollToEndRunnable implements Runnable {
    final GifCreateFromPicturesActivity activity;

    DelayedScrollToEndRunnable(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        activity.runOnUiThread(new ScrollToEndRunnable(this));
    }
}
