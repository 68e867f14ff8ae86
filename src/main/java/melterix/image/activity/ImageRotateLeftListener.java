/*
 * Handles the left-rotate button by passing 270 degrees to the activity's rotateBy.
 */
package melterix.image.activity;

import android.view.View;

class ImageRotateLeftListener implements View.OnClickListener {
  final ImageRotateActivity activity;

  ImageRotateLeftListener(ImageRotateActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.rotateBy(270);
  }
}
