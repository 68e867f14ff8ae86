/*
 * Runs on the UI thread after a filter pass: it shows the result held by the activity's imageState
 * and hides the progress dialog.
 */
package melterix.image.activity;

class ImageFilterUiUpdater implements Runnable {
  final ImageFilterApplyTask applyTask;

  ImageFilterUiUpdater(ImageFilterApplyTask applyTask) {
    this.applyTask = applyTask;
  }

  @Override
  public void run() {
    applyTask.activity.imageView.setImageBitmap(applyTask.activity.imageState.getResultBitmap());
    applyTask.activity.progressDialog.hide();
  }
}
