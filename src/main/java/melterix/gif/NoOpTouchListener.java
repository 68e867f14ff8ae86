/*
 * Consumes every touch event by returning true, so the view it is attached to cannot be dragged or
 * pressed.
 */
package melterix.gif;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final GifRotateActivity activity;

    NoOpTouchListener(GifRotateActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
