/*
 * Copies the frame-count picker's value into the camcorder's frameCount, which onCreate limits to
 * 2 through 40.
 */
package melterix.gif;

import android.widget.NumberPicker;

class FrameCountPickerListener implements NumberPicker.OnValueChangeListener {
    final GifCamcorderActivity activity;

    FrameCountPickerListener(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Sets the frame limit the recording tick checks.
        activity.frameCount = newVal;
    }
}
