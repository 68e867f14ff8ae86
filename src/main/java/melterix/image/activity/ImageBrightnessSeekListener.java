/*
 * Re-applies brightness when the user drags the activity's brightness slider. Changes made in
 * code, where fromUser is false, and events from other seek bars are ignored, so setting the
 * slider from code does not trigger the effect.
 */
package melterix.image.activity;

import android.widget.SeekBar;

class ImageBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ImageBrightnessActivity activity;

  ImageBrightnessSeekListener(ImageBrightnessActivity activity) {
    this.activity = activity;
  }

  private boolean isBrightnessBar(SeekBar seekBar, boolean fromUser) {
    return fromUser && seekBar.getId() == activity.brightnessSlider.getId();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (isBrightnessBar(seekBar, fromUser)) {
      activity.applyBrightness();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
