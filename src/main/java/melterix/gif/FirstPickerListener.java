package melterix.gif;

import android.widget.NumberPicker;

class FirstPickerListener implements NumberPicker.OnValueChangeListener {
    final GifCamcorderActivity activity;

    FirstPickerListener(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The picker value is stored as fps as is.
        activity.fps = newVal;
    }
}
