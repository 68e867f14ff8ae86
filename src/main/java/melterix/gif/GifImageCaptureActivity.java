/*
 * Lets the user choose one frame of the GIF held by GifEditorActivity and send it to the image
 * editor. A slider spans the frame indexes and starts on frame 0. OK passes the shown bitmap
 * through ImageSession to ImageEditorActivity, and Cancel starts GifEditorActivity.
 * GifEditorActivity.getGifInfo() must already be set, since initViews reads it in onCreate.
 */
package melterix.gif;

import app.melterix.R;
import melterix.image.activity.ImageEditorActivity;
import aaaee.melterix.image.bitmap.ImageSession;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public class GifImageCaptureActivity extends android.support.v7.a.u implements View.OnClickListener {

    ImageView imageView;
    private SeekBar slider;
    Bitmap bitmap;

    int currentFrame = 0;

    private SeekBar.OnSeekBarChangeListener sliderListener = new ImageCaptureSeekListener(this);

    private void initViews() {
        imageView = findViewById(R.id.image_view);

        slider = findViewById(R.id.slider);
        slider.setOnSeekBarChangeListener(sliderListener);
        // One slider step per frame, so the progress is the frame index.
        slider.setMax(GifEditorActivity.getGifInfo().getFrameCount() - 1);
        // With 10 frames the slider runs from 0 to 9. Starting at 0 matches the preview frame
        // loaded next.
        slider.setProgress(0);

        bitmap = GifEditorActivity.getGifInfo().getPreviewFrame();
        imageView.setImageBitmap(bitmap);
    }

    private void openImageEditor() {
        // Hands the chosen frame to the shared ImageSession for the image editor.
        ImageSession.getInstance().saveResult(this, bitmap);
        startActivity(new Intent(this, ImageEditorActivity.class));
    }

    private void returnToEditor() {
        // Starts a new editor screen. This activity is not finished.
        startActivity(new Intent(this, GifEditorActivity.class));
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                openImageEditor();
                break;
            case R.id.cancel_button:
                returnToEditor();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_image_capture_activity);

        // Must come after setContentView, since it looks views up in that layout.
        initViews();

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
    }
}
