/*
 * Forwards each Timer tick to the UI thread as a RecordingTickTask, which does the camera work
 * there.
 */
package melterix.gif;

import java.util.TimerTask;

class RecordingTimerTask extends TimerTask {
    final GifCamcorderActivity activity;

    RecordingTimerTask(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RecordingTickTask(this));
    }
}
