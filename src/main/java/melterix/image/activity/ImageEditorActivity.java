/*
 * Central screen that shows the session's source bitmap and opens each editing tool. onCreate
 * starts MenuActivity when the session has no source bitmap. Otherwise it shows the bitmap and
 * then either builds a share intent for the saved file or hides the share row. onClick fades the
 * clicked button's parent layout and starts the matching tool activity. Each tool shown here comes
 * back by starting this activity again, both on OK and on cancel.
 */
package melterix.image.activity;

import app.melterix.MenuActivity;
import app.melterix.R;
import aaaee.melterix.image.bitmap.ImageSession;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class ImageEditorActivity extends u implements View.OnClickListener {
    private ImageView imageView;
    Intent shareIntent;

    /**
     * Builds an ACTION_SEND intent with the file URI as EXTRA_STREAM and a wildcard image type,
     * and keeps it in shareIntent for shareImage.
     */
    private void prepareShare( Uri imageUri ) {
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
    }

    private void openActivity( Class<?>cls ) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    private void setupNothing() {
    }

    private void openCrop() {
        openActivity( ImageCropActivity.class );
    }

    private void openBrightness() {
        openActivity( ImageBrightnessActivity.class );
    }

    private void openFilters() {
        openActivity( ImageFilterActivity.class );
    }

    private void openRotate() {
        openActivity( ImageRotateActivity.class );
    }

    private void openInstagram() {
        openActivity( ImageConvertInstagramActivity.class );
    }

    private void openFrame() {
        openActivity( ImageFrameActivity.class );
    }

    /**
     * shareIntent is set only by onCreate, and only when a saved path exists; in the other case
     * onCreate hides the share layout.
     */
    public void shareImage() {
        startActivity( Intent.createChooser(shareIntent, getText( R.string.share )) );
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    /**
     * The clicked view's parent is cast to LinearLayout before dispatch, so each button routed
     * here must sit directly inside a LinearLayout; ids not listed below only get the animation.
     */
    @Override
    public void onClick(View view) {
        ((LinearLayout)view.getParent()).startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        switch (view.getId()) {
            case R.id.crop_button:
                this.openCrop();
                break;
            case R.id.brightness_button:
                this.openBrightness();
                break;
            case R.id.filters_button:
                this.openFilters();
                break;
            case R.id.rotate_button:
                this.openRotate();
                break;
            case R.id.convert_image_instagram_button:
                this.openInstagram();
                break;
            case R.id.frame_picture_button:
                this.openFrame();
                break;
            case R.id.picture_share_button:
                this.shareImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_editor_activity);

        this.setupNothing();

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        this.imageView = this.findViewById(R.id.image_editor_view);
        // With no source bitmap there is nothing to edit, so MenuActivity is started; this
        // activity is not finished and its image view stays empty.
        if ( ImageSession.getInstance().getSourceBitmap() == null ) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
        }
        else {
            this.imageView.setImageBitmap(ImageSession.getInstance().getSourceBitmap());
            
            // Sharing is only offered once the image has been saved to a file
            if ( ImageSession.getInstance().getSavedPath() != null && ImageSession.getInstance().getSavedPath().trim().length() > 0 ) {
                // A path made only of spaces counts as missing, because it is trimmed before the
                // length check.
                prepareShare( Uri.fromFile( new File( ImageSession.getInstance().getSavedPath() ) ) );
            }
            else {
                LinearLayout shareLayout = this.findViewById(R.id.picture_share_layout);
                shareLayout.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the menu is inflated here; onOptionsItemSelected defers everything to the
        // superclass.
        getMenuInflater().inflate(R.menu.menu_image_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
