package melterix.gif;

import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import melterix.util.VideoEditorUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records a GIF from the camera: while the record button is held a picture is taken every 500 ms,
 * up to frameCount pictures, and the pictures are joined at fps.
 */
public class GifCamcorderActivity extends AbstractVideoActivity implements SurfaceHolder.Callback {

    // The back camera's sensor lies sideways to an upright screen, so preview and frames are turned.
    private static final int ROTATION = 90;

    Camera camera;
    FrameLayout cameraPreview;
    List<Bitmap> frames = new ArrayList<>();

    int fps = 2;
    int frameCount = 20;

    boolean isReady = true;
    boolean recordingStopped = false;

    Timer captureTimer = new Timer();
    TimerTask captureTask = new RecordingTimerTask(this);
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    /**
     * Called once recording has ended, by the frame limit, by releasing the button or when memory
     * runs out.
     */
    void stopRecording() {
        startProcessing();
    }

    @Override
    public int getExtraProgress() {
        // One 100-unit step per saved frame plus one more.
        return (frames.size() + 1) * 100;
    }

    @Override
    public void onProcessStarted() {
        // The GIF lasts frames / fps seconds, and ffmpeg reports 100 units a second.
        progressDialog.setMax((frames.size() * 100 / fps) + getExtraProgress());
    }

    @Override
    public void runProcessing() {
        progressDialog.setProgress(100);
        // Numbered files left by an earlier run would be read on by the %d pattern.
        VideoEditorUtil.deleteTempFiles();
        for (int i = 0; i < frames.size(); i++) {
            // These names must follow the "cam-melterix%d.png" pattern handed to imagesToGif below.
            VideoEditorUtil.addTempFile(SaveToStorageUtil.saveBitmap(frames.get(i), "cam-melterix" + i + ".png", this));
            progressDialog.setProgress((i + 2) * 100);
        }

        VideoEditorUtil.imagesToGif(this, progressDialog, this, SaveToStorageUtil.getPicturesPath() + "/cam-melterix%d.png", fps, ROTATION, getExtraProgress());
    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("Video", "camera preview" + e.getMessage());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_camcorder_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        setupPlayer(this, false, false, false);

        camera = Camera.open();
        camera.setDisplayOrientation(ROTATION);

        cameraPreview = findViewById(R.id.camera_preview);
        SurfaceView surfaceView = findViewById(R.id.camera_surface);
        surfaceView.getHolder().addCallback(this);

        NumberPicker fpsPicker = findViewById(R.id.fps_picker);
        fpsPicker.setMinValue(1);
        fpsPicker.setMaxValue(10);
        fpsPicker.setValue(fps);
        fpsPicker.setOnValueChangedListener(new FpsPickerListener(this));

        NumberPicker frameCountPicker = findViewById(R.id.frame_count_picker);
        frameCountPicker.setMinValue(2);
        frameCountPicker.setMaxValue(40);
        frameCountPicker.setValue(frameCount);
        frameCountPicker.setOnValueChangedListener(new FrameCountPickerListener(this));

        Button recordButton = findViewById(R.id.record_button);
        recordButton.setOnTouchListener(new GifCamcorderTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        captureTimer.cancel();
        camera.release();
        super.onDestroy();
    }
}
