/*
 * Handles the right-rotate button by passing 90 degrees to the activity's rotateBy.
 */
package melterix.image.activity;

import android.view.View;

class ImageRotateRightListener implements View.OnClickListener {
  final ImageRotateActivity activity;

  ImageRotateRightListener(ImageRotateActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.rotateBy(90);
  }
}
