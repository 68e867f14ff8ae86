/*
 * Turns the rotate screen a quarter turn right by adding 90 degrees to its total angle.
 */
package melterix.gif;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {
    final GifRotateActivity activity;

    RotateRightClickListener(GifRotateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.rotateBy(90);
    }
}
