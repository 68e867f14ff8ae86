/*
 * Lets the user mark a region on a CropImageView that shows the session's source bitmap, then
 * crops the image to it. setupViews takes the ImageSession singleton and shows the source. OK runs
 * applyCrop, which builds a CropFilter from the view's region of interest, applies it through the
 * session and saves the result, then starts the editor. Cancel starts the editor without applying
 * or saving.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.filter.CropFilter;
import aaaee.melterix.image.bitmap.ImageSession;
import aaaee.video2me.image.view.CropImageView;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;

public class ImageCropActivity extends u implements View.OnClickListener {
    private ImageSession imageState;
    private CropImageView cropView;

    private void setupViews() {
        this.imageState = ImageSession.getInstance();
        this.cropView = this.findViewById(R.id.image_view);
        this.refreshPreview();
    }

    private void refreshPreview() {
        cropView.setImageBitmap(imageState.getSourceBitmap());
    }

    private void saveCropAndOpenEditor() {
        this.applyCrop();
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    private void returnToEditor() {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    /**
     * The region is read only here, when OK is pressed, so moving the selection changes nothing in
     * the session until then; filtering and saving happen together.
     */
    private void applyCrop() {
        CropFilter cropFilter = new CropFilter(cropView.getRegionOfInterest());
        imageState.applyFilter(cropFilter);
        imageState.saveResult(this, null);
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                this.saveCropAndOpenEditor();
                break;
            case R.id.cancel_button:
                this.returnToEditor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_crop_editor);

        this.setupViews();

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
    }
}
