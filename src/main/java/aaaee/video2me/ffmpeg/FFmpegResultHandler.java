package aaaee.video2me.ffmpeg;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Moves the progress dialog along ffmpeg's "time=" lines and tells the listener the outcome.
 */
public class FFmpegResultHandler {

    private final ProgressDialog dialog;
    private final CompletionListener listener;
    private final boolean showProgress;
    private final int num;

    public FFmpegResultHandler(Context context, ProgressDialog dialog, CompletionListener listener, boolean showProgress, int num) {
        this.dialog = dialog;
        this.listener = listener;
        this.showProgress = showProgress;
        this.num = num;
    }

    public void onStart() {
    }

    /**
     * "time=00:00:12.50" sets the progress to num + 1250.
     */
    public void onProgress(String message) {
        int i = message.indexOf("time=");
        if (!showProgress || i < 0 || dialog == null) {
            return;
        }
        String[] parts = message.substring(i + 5).trim().split("[ ]")[0].split(":");
        try {
            float seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Float.parseFloat(parts[2]);
            dialog.setProgress(num + (int) (seconds * 100));
        } catch (Exception e) {
            // "time=N/A" and other lines without a time leave the progress where it is.
        }
    }

    public void onSuccess(String message) {
        listener.showCompletionNotification(message);
    }

    public void onFailure(String message) {
        listener.showErrorDialog(message);
    }

    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        listener.onProcessFinished();
    }
}
