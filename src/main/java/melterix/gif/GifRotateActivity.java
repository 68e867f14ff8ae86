/*
 * Rotates the shared GIF in quarter turns. The left and right buttons call rotateBy with 270 or
 * 90. rotateBy keeps the total angle in 0..359, mirrors it on a slider the user cannot drag, and
 * refilters the session's source bitmap to redraw the preview. runProcessing then hands the final
 * angle to the GIF rotation, with a progress maximum of 100 per frame plus 100 already filled in.
 */
package melterix.gif;

import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import aaaee.melterix.image.filter.RotateFilter;
import aaaee.melterix.image.bitmap.ImageSession;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

public class GifRotateActivity extends AbstractVideoActivity {

    private ImageSession imageSession;
    private ImageView imageView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private SeekBar slider;
    /**
     * Holds the total angle in degrees. It is always a multiple of 90, because it starts at 0 and
     * rotateBy only adds 90 or 270 modulo 360.
     */
    private int rotation = 0;

    private View.OnClickListener leftClickListener = new RotateLeftClickListener(this);

    // shifts the angle by 180 degrees to get the slider position
    private int toProgress(int rotation) {
        int progress = 0;
        // For example, 90 maps to 270, 270 to 90 and 0 to 180, while exactly 180 fails both tests
        // and stays at 0.
        if (rotation > 180) {
            progress = rotation - 180;
        } else if (rotation < 180) {
            progress = rotation + 180;
        }
        return progress;
    }

    private View.OnClickListener rightClickListener = new RotateRightClickListener(this);

    void rotateBy(int degrees) {
        RotateFilter filter = new RotateFilter();
        // Left adds 270 instead of subtracting 90, so the sum is never negative before the modulo.
        // For example, 0 + 270 = 270, and then 270 + 90 = 0.
        rotation = (rotation + degrees) % 360;
        // The filter receives the total angle, not the step just taken.
        filter.setAngle(rotation);
        slider.setProgress(toProgress(rotation));
        imageSession.applyFilter(filter);
        imageView.setImageBitmap(imageSession.getResultBitmap());
    }


    @Override
    public int getExtraProgress() {
        return 100;
    }


    @Override
    public void onProcessStarted() {
        // For example, 10 frames give a maximum of 1000 + 100 = 1100, and runProcessing fills the
        // first 100.
        progressDialog.setMax(100 * GifEditorActivity.getGifInfo().getFrameCount() + getExtraProgress());

    }

    @Override
    public void runProcessing() {
        progressDialog.setProgress(100);
        VideoEditorUtil.rotateGif(this, rotation, progressDialog, this, getExtraProgress(), GifEditorActivity.getGifInfo().getGif());

    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_rotate_activity);
        imageSession = ImageSession.getInstance();
        imageSession.setSourceBitmap(GifEditorActivity.getGifInfo().getPreviewFrame());
        RotateFilter filter = new RotateFilter();
        // With rotation still 0, this requests 360 degrees. The result then replaces the source,
        // so later filters in rotateBy start from this bitmap.
        filter.setAngle(360 - rotation);
        imageSession.applyFilter(filter);
        imageSession.setSourceBitmap(imageSession.getResultBitmap());
        imageView = findViewById(R.id.image_view);
        slider = findViewById(R.id.slider);
        // Every touch is swallowed, so the slider only shows the angle and moves only through
        // setProgress.
        slider.setOnTouchListener(new NoOpTouchListener(this));
        leftButton = findViewById(R.id.rotate_left_button);
        rightButton = findViewById(R.id.rotate_right_button);
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
        // The plain preview frame is shown at first, and the session result appears only after the
        // first button press.
        imageView.setImageBitmap(GifEditorActivity.getGifInfo().getPreviewFrame());
        slider.setProgress(toProgress(rotation));
        setupPlayer(this, false, false, false);
    }


}
