/*
 * Keeps the picture activity's fps field and its text label in step with the fps slider, and
 * reacts only to user drags of that slider.
 */
package melterix.gif;

import android.widget.SeekBar;

class FpsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final GifCreateFromPicturesActivity activity;

    FpsSeekBarListener(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    private boolean isTrackedBar(SeekBar seekBar, boolean fromUser) {
        // Matching by view id means that changes made in code, or on any other bar, are ignored.
        return fromUser && (seekBar.getId() == activity.fpsSlider.getId());
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isTrackedBar(seekBar, fromUser)) {
            // Progress 0 is clamped so fps is at least 1, while progress 12 gives 12.
            if (progress < 1) {
                activity.fps = 1;
            } else {
                activity.fps = progress;
            }
            activity.fpsText.setText(String.valueOf(activity.fps));

        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
