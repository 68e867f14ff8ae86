/*
 * Copies each new NumberPicker value unchanged into the camcorder activity's fps field. No range
 * check is done here.
 */
package melterix.gif;

import android.widget.NumberPicker;

class FpsPickerListener implements NumberPicker.OnValueChangeListener {
    final GifCamcorderActivity activity;

    FpsPickerListener(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.fps = newVal;
    }
}
