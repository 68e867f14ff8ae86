package melterix.gif;

import android.view.MotionEvent;
import android.view.View;

class GifCamcorderTouchListener implements View.OnTouchListener {
    final GifCamcorderActivity activity;

    GifCamcorderTouchListener(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    /**
     * Once the stop flag is set, every touch is consumed and ignored. Pressing starts capture
     * every 500 ms at once; releasing, or a press the system cancels, stops it.
     */
    public boolean onTouch(View v, MotionEvent event) {

        if (activity.recordingStopped) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.captureTimer.schedule(activity.captureTask, 0, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.captureTimer.cancel();
                activity.isReady = false;
                activity.recordingStopped = true;
                activity.stopRecording();
                break;
        }
        return true;
    }
}
