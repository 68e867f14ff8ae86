package aaaee.video2me.ffmpeg;

/**
 * Told by FFmpegResultHandler how an ffmpeg command went.
 */
public interface CompletionListener {

    void onStatus(String message);

    void onPlaybackPaused();

    void showErrorDialog(String error);

    void onProcessFinished();

    void showCompletionNotification(String outputPath);
}
