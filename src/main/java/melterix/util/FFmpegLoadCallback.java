/*
 * Reacts to the outcome of loading the ffmpeg binary: on success it deletes the temp files listed
 * in VideoEditorUtil, and on failure it only logs an error.
 */
package melterix.util;

import aaaee.video2me.ffmpeg.FFmpegLoadListener;

import android.util.Log;

public class FFmpegLoadCallback implements FFmpegLoadListener {
    public FFmpegLoadCallback() {
    }

    @Override
    public void onSuccess() {
        VideoEditorUtil.deleteTempFiles();
    }

    @Override
    public void onFailure() {
        Log.e("Video", "load failed");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
