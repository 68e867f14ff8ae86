/*
 * Turns the session's source image into the output of BitmapUtil.squareWithBlurredBackground at
 * size instagramSize and saves it. onCreate only displays such a conversion as a preview. OK
 * converts the current source again, replaces the session's source bitmap with the converted one,
 * saves it and starts the editor, so later tools work on the converted image. Cancel starts the
 * editor and leaves the session unchanged.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.ImageSession;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.View;
import android.widget.ImageView;

public class ImageConvertInstagramActivity extends u implements View.OnClickListener {
    private static int instagramSize = 1080;

    private ImageView previewView;

    private void saveInstagramImage() {
        // The preview from onCreate is not reused; the conversion is recomputed from the current
        // source and then becomes the new source.
        ImageSession.getInstance().setSourceBitmap(BitmapUtil.squareWithBlurredBackground(this, ImageSession.getInstance().getSourceBitmap(), instagramSize));
        // The converted source is passed explicitly as the bitmap to save, whereas the other tools
        // pass null.
        ImageSession.getInstance().saveResult(this, ImageSession.getInstance().getSourceBitmap());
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
                this.saveInstagramImage();
                break;
            case R.id.cancel_button:
                this.returnToEditor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_convert_instagram_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        this.previewView = this.findViewById(R.id.image_instagram_view);
        // Display only: the session is not touched until OK is pressed.
        this.previewView.setImageBitmap(BitmapUtil.squareWithBlurredBackground(this, ImageSession.getInstance().getSourceBitmap(), instagramSize));
    }

}
