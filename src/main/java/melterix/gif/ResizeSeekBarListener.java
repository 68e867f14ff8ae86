/*
 * On user drags of the resize slider, recomputes both size texts and shows them. updateSizes must
 * run first, because it fills the strings that the two labels copy.
 */
package melterix.gif;

import android.widget.SeekBar;

class ResizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final GifResizeActivity activity;

    ResizeSeekBarListener(GifResizeActivity activity) {
        this.activity = activity;
    }

    private boolean isTrackedBar(SeekBar seekBar, boolean fromUser) {
        // Changes made in code, and changes on any other bar, are ignored by matching the view id.
        return fromUser && (seekBar.getId() == activity.slider.getId());
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isTrackedBar(seekBar, fromUser)) {
            activity.updateSizes();
            activity.screenSizeView.setText(activity.screenSizeText);
            activity.discSizeView.setText(activity.discSizeText);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
