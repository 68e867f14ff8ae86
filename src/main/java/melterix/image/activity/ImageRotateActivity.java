/*
 * Rotates the session's source image to any angle with a slider, or in steps with two buttons.
 * Both paths keep the angle in the rotation field, set it on a RotateFilter, apply that through
 * the session and show the session's result bitmap. The stepping path also moves the slider to
 * match. setupViews attaches listeners built with this activity, which can reach the
 * package-private slider, applyRotation and rotateBy. OK saves the session result and opens the
 * editor; cancel opens it without saving.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.filter.RotateFilter;
import aaaee.melterix.image.bitmap.ImageSession;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ImageRotateActivity extends u implements View.OnClickListener {
    private ImageSession imageState;

    private ImageView imageView;
    SeekBar angleSlider;

    private ImageButton rotateLeftButton;
    private ImageButton rotateRightButton;

    /**
     * Angle in degrees, starting at 0; rotateBy adds to it and applyRotation replaces it with the
     * slider's value.
     */
    private int rotation = 0;
    private View.OnClickListener leftClickListener = new ImageRotateLeftListener(this);
    private View.OnClickListener rightClickListener = new ImageRotateRightListener(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ImageRotateSeekListener(this);

    private void setupViews() {
        this.imageState = ImageSession.getInstance();

        this.imageView = this.findViewById(R.id.image_view);
        this.angleSlider = this.findViewById(R.id.slider);
        angleSlider.setOnSeekBarChangeListener(seekBarListener);

        this.rotateLeftButton = this.findViewById(R.id.rotate_left_button);
        this.rotateRightButton = this.findViewById(R.id.rotate_right_button);

        this.rotateLeftButton.setOnClickListener(this.leftClickListener);
        this.rotateRightButton.setOnClickListener(this.rightClickListener);

        this.refreshPreview();
    }

    // The slider's middle position (180) stands for no rotation
    private int progressToRotation(int p) {
        // Examples: progress 270 gives 90, progress 90 gives 270 and progress 0 gives 180.
        if (p > 180)
            return p - 180;
        else if (p < 180)
            return p + 180;
        else
            return 0;
    }

    private void refreshPreview() {
        imageView.setImageBitmap(imageState.getSourceBitmap());
    }

    /**
     * Same formula as progressToRotation, and the mapping undoes itself for angles 0 to 359: 90
     * gives 270, which maps back to 90, and 0 gives 180, which maps back to 0.
     */
    private int rotationToProgress(int r) {
        if (r > 180)
            return r - 180;
        else if (r < 180)
            return r + 180;
        else
            return 0;
    }

    final void applyRotation() {
        // The constructor gets the raw progress, but setAngle replaces it with the mapped angle
        // before the filter is applied.
        RotateFilter f = new RotateFilter(angleSlider.getProgress());
        rotation = progressToRotation(angleSlider.getProgress());
        f.setAngle(rotation);
        imageState.applyFilter(f);
        this.imageView.setImageBitmap(imageState.getResultBitmap());
    }

    /**
     * Nothing is re-applied; the saved result is whatever the last rotation left in the session.
     */
    private void saveAndOpenEditor() {
        imageState.saveResult(this, null);
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    /**
     * Example: rotation 300 plus 90 gives 390 % 360 = 30, and the slider moves to 210. Java's %
     * keeps the sign, so 0 plus -90 gives -90, which rotationToProgress turns into 90, and the
     * slider maps that back to 270.
     */
    final void rotateBy(int angle) {
        RotateFilter f = new RotateFilter();
        rotation = (rotation + angle) % 360;
        f.setAngle(rotation);
        angleSlider.setProgress(rotationToProgress(rotation));

        imageState.applyFilter(f);
        this.imageView.setImageBitmap(imageState.getResultBitmap());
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
        this.setContentView(R.layout.image_rotate_editor);

        this.setupViews();

        m().a(true);
        m().a( new ColorDrawable(getResources().getColor(R.color.menuheadercolor)) );
    }
}
