/*
 * Turns the current source video into a blurred-background version. onCreate goes to MenuActivity
 * when no source path or source metadata is set. Otherwise it saves the source thumbnail as a PNG,
 * reloads it with orientation correction and shows it squared at 640 as a preview. runProcessing
 * resets VideoEditorUtil's path list to just the source path, then calls makeBlurredVideo with a
 * progress offset of 200.
 */
package app.melterix.video;

import app.melterix.MenuActivity;
import app.melterix.R;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

public class VideoConvertInstagramActivity extends AbstractVideoActivity {

    @Override
    public void runProcessing() {
        progressDialog.setProgress( 100 );
        // The list is emptied before the source is added, so the blur step receives exactly one
        // input whatever earlier screens left in the list.
        VideoEditorUtil.clearPaths();
        VideoEditorUtil.addPath( VideoEditorUtil.getSourcePath() );
        progressDialog.setProgress( 200 );
        VideoEditorUtil.makeBlurredVideo( this, progressDialog, this, getExtraProgress() );
    }

    @Override
    public int getExtraProgress()
    {
        return 200;
    }


    ImageView previewImage;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_convert_instagram_activity );

        setupPlayer( this, false, false, false );

        if( VideoEditorUtil.getSourcePath() == null || VideoEditorUtil.getSourceInfo() == null )
        {
            startActivity( new Intent( this, MenuActivity.class ) );
            return;
        }

        Bitmap original = VideoEditorUtil.getSourceInfo().getThumbnail();
        String thumbnailPath = SaveToStorageUtil.saveBitmap( original, "video_background.png", this );
        // The saved PNG is recorded among VideoEditorUtil's temp files.
        VideoEditorUtil.addTempFile( thumbnailPath );

        Uri uri = Uri.fromFile( new File( thumbnailPath ) );

        previewImage = findViewById( R.id.image_instagram_view );
        try {
            Bitmap corrected = BitmapUtil.loadCorrectedBitmap( this, uri );
            previewImage.setImageBitmap( BitmapUtil.makeSquare640( this, corrected, true ) );
        } catch( IOException e ) {
            previewImage.setImageBitmap( original );
        }

    }

    @Override
    protected boolean isReadyToProcess() {
        // Returns true with no checks; the source path and metadata were only tested in onCreate.
        return true;
    }

    @Override
    public void onProcessStarted()
    {

    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        bb.a( this );
    }

}
