/*
 * Feeds user drags on the strength slider into the current filter's level and re-applies the
 * filter; other bars, changes made in code and a missing filter are ignored.
 */
package melterix.image.activity;

import android.widget.SeekBar;

class ImageFilterSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ImageFilterActivity activity;

  ImageFilterSeekListener(ImageFilterActivity activity) {
    this.activity = activity;
  }

  private boolean isFilterBar(SeekBar seekBar, boolean fromUser) {
    return fromUser && seekBar.getId() == activity.strengthSlider.getId();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
    if (isFilterBar(seekBar, fromUser) && activity.currentFilter != null) {
      // Level 0 is raised to 1, so this listener never passes zero to setLevel.
      if (level == 0) level = 1;
      activity.currentFilter.setLevel(level);
      activity.applyFilter();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
