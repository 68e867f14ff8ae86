/*
 * Turns the rotate screen a quarter turn left by passing 270, so the angle stays non-negative
 * after the modulo.
 */
package melterix.gif;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {
    final GifRotateActivity activity;

    RotateLeftClickListener(GifRotateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.rotateBy(270);
    }
}
