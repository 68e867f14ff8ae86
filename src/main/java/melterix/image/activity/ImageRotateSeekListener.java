/*
 * Re-applies rotation when the user drags the activity's angle slider. Changes made in code and
 * events from other seek bars are skipped, so setting the slider from code does not start a
 * rotation.
 */
package melterix.image.activity;

import android.widget.SeekBar;

class ImageRotateSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ImageRotateActivity activity;

  ImageRotateSeekListener(ImageRotateActivity activity) {
    this.activity = activity;
  }

  private boolean isRotateBar(SeekBar seekBar, boolean fromUser) {
    return fromUser && seekBar.getId() == activity.angleSlider.getId();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (isRotateBar(seekBar, fromUser)) {
      activity.applyRotation();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
