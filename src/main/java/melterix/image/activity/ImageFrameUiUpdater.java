/*
 * Runs on the UI thread after a frame pass: it shows the session's latest result in the picture
 * view and hides the progress dialog.
 */
package melterix.image.activity;

import aaaee.melterix.image.bitmap.ImageSession;

class ImageFrameUiUpdater implements Runnable {
  final ImageFrameApplyTask applyTask;

  ImageFrameUiUpdater(ImageFrameApplyTask applyTask) {
    this.applyTask = applyTask;
  }

  @Override
  public void run() {
    applyTask.activity.pictureView.setImageBitmap(ImageSession.getInstance().getResultBitmap());
    applyTask.activity.progressDialog.hide();
  }
}
