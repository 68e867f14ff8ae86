/*
 * Applies the activity's current filter to the shared image session while holding the activity's
 * lock, then posts the display update to the UI thread.
 */
package melterix.image.activity;

import aaaee.melterix.image.bitmap.ImageSession;

class ImageFilterApplyTask implements Runnable {
  final ImageFilterActivity activity;

  ImageFilterApplyTask(ImageFilterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.currentFilter != null) {
      synchronized (activity) {
        ImageSession.getInstance().applyFilter(activity.currentFilter);
      }
    }
    // The update is posted even when no filter is set, so the progress dialog is still hidden.
    activity.runOnUiThread(new ImageFilterUiUpdater(this));
  }
}
