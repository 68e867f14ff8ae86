/*
 * Lets the user change the brightness of the session's source image with a slider and keep the
 * result. onCreate sets the layout and calls setupViews, which takes the ImageSession singleton,
 * attaches an ImageBrightnessSeekListener to the slider and shows the unchanged source bitmap.
 * applyBrightness turns the slider position into a BrightnessFilter, applies it through the
 * session and shows the session's result bitmap. OK applies once more, saves and starts the
 * editor; cancel starts the editor without saving.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.filter.BrightnessFilter;
import aaaee.melterix.image.bitmap.ImageSession;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ImageBrightnessActivity extends u implements View.OnClickListener {

    private ImageSession imageState;
    private ImageView imageView;
    SeekBar brightnessSlider;
    /**
     * applyBrightness and brightnessSlider are package-private, so same-package helpers built with
     * this activity, like this listener, can reach them.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ImageBrightnessSeekListener(this);

    private void setupViews() {
        this.imageState = ImageSession.getInstance();
        this.imageView = this.findViewById(R.id.image_brightness_view);
        this.brightnessSlider = this.findViewById(R.id.slider);
        brightnessSlider.setOnSeekBarChangeListener(seekBarListener);

        this.refreshPreview();
    }

    /**
     * Centres the slider on 100: progress 100 gives 0, progress 30 gives -70 and progress 150
     * gives 50.
     */
    private int progressToBrightness(int p) {
        return p - 100;
    }

    private void refreshPreview() {
        imageView.setImageBitmap(imageState.getSourceBitmap());
    }

    /**
     * The slider is read on every call; the preview then switches from the source bitmap to the
     * session's result bitmap.
     */
    final void applyBrightness() {
        BrightnessFilter f = new BrightnessFilter(progressToBrightness(brightnessSlider.getProgress()));
        imageState.applyFilter(f);
        this.imageView.setImageBitmap(imageState.getResultBitmap());
    }

    private void saveAndOpenEditor() {
        // Applies the current slider position before saving, so the saved result matches what the
        // slider shows.
        applyBrightness();
        imageState.saveResult(this, null);
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    private void returnToEditor() {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                this.saveAndOpenEditor();
                break;
            case R.id.cancel_button:
                this.returnToEditor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_brightness_editor);

        this.setupViews();

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
    }
}
