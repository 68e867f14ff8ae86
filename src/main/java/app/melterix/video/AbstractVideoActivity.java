/*
 * Base screen for the single-step video tools. setupPlayer builds three dialogs (ready, error and
 * a horizontal progress dialog) and can load the current source path into the subclass's
 * VideoView. The OK button leads to startProcessing, which sizes the progress bar and runs the
 * subclass's runProcessing on a new thread. On completion, showCompletionNotification makes the
 * output the new source, shows the ready dialog and posts a notification that opens the editor for
 * the output's media type; errors are logged and shown in the error dialog. Source path, output
 * path and clip count are shared static state in VideoEditorUtil, and setupPlayer must run before
 * startProcessing or onResume, since both use progressDialog.
 */
package app.melterix.video;

import app.melterix.MenuActivity;
import app.melterix.R;
import melterix.audio.AudioEditorActivity;
import melterix.gif.GifEditorActivity;
import aaaee.video2me.ffmpeg.CompletionListener;
import aaaee.video2me.ffmpeg.FFmpegWrapper;
import melterix.util.MediaScanner;
import melterix.util.VideoEditorUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.a.bb;
import android.support.v4.a.bo;
import android.support.v4.a.dd;
import android.support.v7.a.u;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;

/**
 * Implements CompletionListener so the processing code can report status, errors and completion
 * back to this screen; the status, pause and finish callbacks do nothing here.
 */
public abstract class AbstractVideoActivity extends u implements CompletionListener, View.OnClickListener {

    /**
     * Shown after processing completes; its OK button goes through OpenEditorClickListener to
     * startEditor.
     */
    AlertDialog readyDialog;
    /**
     * Shown by showErrorDialog and hidden, not dismissed, by HideErrorClickListener, so the same
     * dialog object is reused each time.
     */
    AlertDialog errorDialog;

    /**
     * Built in setupPlayer; startProcessing sets its maximum, and onResume shows it again while a
     * job is still running.
     */
    protected ProgressDialog progressDialog;
    /**
     * The activity passed to setupPlayer; onResume uses it to look up the FFmpegWrapper instance,
     * so it is null until setupPlayer has run.
     */
    Activity currentActivity;
    /**
     * Created at most once per screen, because setupPlayer only creates it while it is still null.
     */
    protected MediaController mediaController;
    // A screen's repeating timer, if it starts one; it ends with the screen.
    protected Timer timer;

    /**
     * Returns false only when loadVideo is set and there is no usable source path; in that case it
     * has already started MenuActivity, and the caller should stop its own setup. The dialogs are
     * built before that check, so they exist even on a false return.
     */
    protected boolean setupPlayer(Activity activity, boolean useMediaController, boolean hideActionBar, boolean loadVideo) {
        if (hideActionBar) {
            m().b();
        } else {
            m().a(true);
            m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
        }

        currentActivity = activity;
        // The ready and error dialogs use this screen as their context, while the progress dialog
        // uses the activity that was passed in.
        AlertDialog.Builder builderReady = new AlertDialog.Builder(this);
        builderReady.setTitle(getString(R.string.notification_title))
                .setMessage(getString(R.string.video_ready));

        builderReady.setPositiveButton(R.string.ok, new OpenEditorClickListener(this, activity));
        readyDialog = builderReady.create();

        //error dialog:
        AlertDialog.Builder builderError = new AlertDialog.Builder(this);
        builderError.setTitle(getString(R.string.video_process_title))
                .setMessage(getString(R.string.upps));

        builderError.setPositiveButton(R.string.ok, new HideErrorClickListener(this));
        errorDialog = builderError.create();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(getString(R.string.video_process_title));
        progressDialog.setMessage(getString(R.string.processing_video));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back and outside taps can't close it; only the two buttons below act
        // on it.
        progressDialog.setCancelable(false);

        // A button press closes an AlertDialog-based dialog, so after Minimize the progress dialog
        // is gone; onResume shows it again if the wrapper still reports a running job.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelProcessClickListener(this, activity));
        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.hide_notify), new MinimizeClickListener(this));

        if (loadVideo) {

            //get the source path from the editor util:
            if (VideoEditorUtil.getSourcePath() == null || VideoEditorUtil.getSourcePath().trim().length() == 0) {
                startActivity(new Intent(this, MenuActivity.class));
                return false;
            }
            getVideoView().setVideoPath(VideoEditorUtil.getSourcePath());
            getVideoView().requestFocus();
            // Playback starts on its own once prepared, but only when a media controller is
            // requested.
            if (useMediaController) {
                getVideoView().setOnPreparedListener(new PlayOnPreparedListener(this));
            }
            // The null check keeps a repeated setupPlayer call from attaching a second controller;
            // show() makes the controls visible right away.
            if (useMediaController && mediaController == null) {
                mediaController = new MediaController(activity);
                getVideoView().setMediaController(mediaController);
                mediaController.show();
            }
        }
        return true;
    }

    /**
     * startProcessing, onDestroy and startEditor accept a null view, but setupPlayer with
     * loadVideo needs a real one.
     */
    public abstract VideoView getVideoView();

    /**
     * Added to the progress maximum, on top of 100 units per second of input.
     */
    public abstract int getExtraProgress();

    @Override
    public void onStatus(final String message) {

    }

    /**
     * Hook that subclasses override to block processing, for example when input is incomplete; by
     * default processing is always allowed.
     */
    protected boolean isReadyToProcess() {
        return true;
    }

    public void startProcessing() {
        // The result is set to OK before the readiness check, so it holds even when processing
        // doesn't start.
        setResult(RESULT_OK);
        if (isReadyToProcess()) {
            if (getVideoView() != null) {
                getVideoView().pause();
            }

            // With no clip count, the duration comes from the source info (0 if that is null);
            // otherwise it is VideoEditorUtil.sumSeconds(count, 0).
            int durationSeconds = 0;
            if (VideoEditorUtil.getCount() == 0) {
                if (VideoEditorUtil.getSourceInfo() != null) {
                    durationSeconds = VideoEditorUtil.getSourceInfo().getDurationSeconds();
                }
            } else {
                durationSeconds = VideoEditorUtil.sumSeconds(VideoEditorUtil.getCount(), 0);
            }

            // 100 units per second plus the extra: a 42-second source with getExtraProgress 50
            // gives a maximum of 4250.
            progressDialog.setMax(durationSeconds * 100 + getExtraProgress());
            progressDialog.setProgress(1);

            // Runs on the calling thread, before the dialog shows and before the worker thread
            // starts.
            onProcessStarted();

            progressDialog.show();
            // runProcessing runs on this plain thread, so any view or dialog work inside it must
            // go through runOnUiThread, as showErrorDialog and showCompletionNotification do.
            new Thread(new ProcessVideoRunnable(this)).start();
        }
    }

    public abstract void onProcessStarted();

    public abstract void runProcessing();

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    public void onClick(View v) {
        // Every clicked view plays the fade-in, but only ok_button starts processing.
        v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

        switch (v.getId()) {
            case R.id.ok_button:
                startProcessing();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Suspending the player and cancelling any screen timer here stops both from acting on a
        // destroyed screen.
        if (getVideoView() != null) {
            getVideoView().suspend();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void showErrorDialog(String error) {
        // The error text is only logged; the dialog always shows the fixed upps message.
        Log.e("Video", error);

        // Called from the processing thread, so the dialog is shown through runOnUiThread.
        runOnUiThread(new ShowErrorDialogRunnable(this));
    }

    @Override
    public void onProcessFinished() {
    }

    @Override
    public void showCompletionNotification(final String outputPath) {
        // set source to output:
        VideoEditorUtil.setSourcePath(VideoEditorUtil.getOutputPath());
        // The new output path is handed to MediaScanner right after it becomes the source.
        new MediaScanner(this).scan(VideoEditorUtil.getOutputPath());

        runOnUiThread(new ShowReadyDialogRunnable(this));

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher46);

        bo notificationBuilder = new bo(this)
                .c(1).a(true)
                .a(largeIcon)
                .a(R.mipmap.ic_play_circle_outline_white_24dp)
                .a(getResources().getString(R.string.notification_title))
                .b(getResources().getString(R.string.notification_text))
                .b(1)
                .c(getResources().getString(R.string.notification_title));

        // The same ordered checks (video, then gif, then audio) choose both the editor intent and
        // the class given to stackBuilder; if none matches, editIntent stays null.
        Intent editIntent = null;
        if (VideoEditorUtil.isVideo()) {
            editIntent = new Intent(this, VideoEditorActivity.class);
        } else if (VideoEditorUtil.isGif()) {
            editIntent = new Intent(this, GifEditorActivity.class);
        } else if (VideoEditorUtil.isAudio()) {
            editIntent = new Intent(this, AudioEditorActivity.class);
        }

        dd stackBuilder = dd.a(this);
        if (VideoEditorUtil.isVideo()) {
            stackBuilder.a(VideoEditorActivity.class);
        } else if (VideoEditorUtil.isGif()) {
            stackBuilder.a(GifEditorActivity.class);
        } else if (VideoEditorUtil.isAudio()) {
            stackBuilder.a(AudioEditorActivity.class);
        }
        stackBuilder.a(editIntent);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 0 and replaces its
        // extras.
        PendingIntent resultPendingIntent = stackBuilder.a(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.a(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed notification id of 1 means each new completion replaces the previous
        // notification instead of adding another.
        notificationManager.notify(1, notificationBuilder.a());
    }

    /**
     * Hides the ready dialog and suspends playback, then opens the editor for the output's type.
     * The gif and audio editors get the output path through their static setters before they
     * start; if no type matches, nothing is started.
     */
    void startEditor(Activity activity) {
        readyDialog.hide();
        if (getVideoView() != null) {
            getVideoView().suspend();
        }
        if (VideoEditorUtil.isVideo()) {
            Intent editIntent = new Intent(activity, VideoEditorActivity.class);
            startActivity(editIntent);
        } else if (VideoEditorUtil.isGif()) {
            Intent editIntent = new Intent(activity, GifEditorActivity.class);
            GifEditorActivity.setGifPath(VideoEditorUtil.getOutputPath());
            startActivity(editIntent);
        } else if (VideoEditorUtil.isAudio()) {
            Intent editIntent = new Intent(activity, AudioEditorActivity.class);
            AudioEditorActivity.setAudioPath(VideoEditorUtil.getOutputPath());
            startActivity(editIntent);

        }
    }

    @Override
    protected void onResume() {
        // Restores the progress dialog when the user returns, for example after Minimize, while
        // the job is still running.
        if (FFmpegWrapper.getInstance(currentActivity).isRunning()) {
            progressDialog.show();
        }
        super.onResume();
    }
}
