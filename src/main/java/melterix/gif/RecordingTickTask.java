package melterix.gif;

import app.melterix.R;

class RecordingTickTask implements Runnable {
    final RecordingTimerTask task;

    RecordingTickTask(RecordingTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A tick queued before recording stopped finds it done and does nothing.
        if (task.activity.recordingStopped) {
            return;
        }
        // Stops when the frame limit is reached; isReady is cleared so no further picture is taken.
        if (task.activity.frames.size() >= task.activity.frameCount) {
            task.activity.captureTimer.cancel();
            task.activity.isReady = false;
            task.activity.recordingStopped = true;
            task.activity.stopRecording();
        }
        // isReady allows one picture at a time; it is cleared before the call and set again by the
        // picture callback.
        if (task.activity.isReady) {
            task.activity.isReady = false;
            task.activity.cameraPreview.setBackgroundResource(R.drawable.camera_recording_border);
            task.activity.camera.takePicture(null, null, task.activity.pictureCallback);
        }
    }
}
