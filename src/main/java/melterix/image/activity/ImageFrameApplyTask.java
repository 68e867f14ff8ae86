/*
 * Builds an overlay filter from the activity's mask resource, mask mode and shared frame size,
 * applies it to the session's source image, then posts the display update to the UI thread.
 */
package melterix.image.activity;

import aaaee.melterix.image.filter.OverlayFilter;
import aaaee.melterix.image.bitmap.ImageSession;

class ImageFrameApplyTask implements Runnable {
  final ImageFrameActivity activity;

  ImageFrameApplyTask(ImageFrameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    OverlayFilter filter = new OverlayFilter(activity.maskResId, activity.maskMode, ImageFrameActivity.frameSize, activity.context);
    ImageSession.getInstance().applyFilter(filter);
    activity.runOnUiThread(new ImageFrameUiUpdater(this));
  }
}
