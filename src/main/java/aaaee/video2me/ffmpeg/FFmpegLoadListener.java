/*
 * Callbacks from FFmpegWrapper.loadBinary, which calls onStart first and onFinish last.
 */
package aaaee.video2me.ffmpeg;

public interface FFmpegLoadListener {

    void onSuccess();

    void onFailure();

    void onStart();

    void onFinish();
}
