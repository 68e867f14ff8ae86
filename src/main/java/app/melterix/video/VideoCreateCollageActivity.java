/*
 * Builds a moving collage from the videos in VideoEditorUtil's path list. A grid of 28 picture
 * views mirrors that list, with a placeholder past its end. The add button starts a multi-pick
 * with request code 9, and onActivityResult appends the picked .mp4 and .3gp paths. Tapping a
 * picture removes that index. Processing needs at least two videos; runProcessing joins every
 * thumbnail into one collage image, saves it, and passes its path to makeMovingCollage.
 */
package app.melterix.video;

import app.melterix.R;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;
import melterix.util.IntentUriParser;
import melterix.util.UriResolver;
import melterix.util.VideoEditorUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class VideoCreateCollageActivity extends AbstractVideoActivity
{

    private Bitmap newVideoThumbnail;
    /**
     * Set true by isReadyToProcess when fewer than two videos are listed. It is cleared in
     * onCreate and whenever a pick adds a video.
     */
    boolean noVideos = false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_create_collage_activity );

        m().a( true );
        m().a( new ColorDrawable( getResources().getColor( R.color.menuheadercolor ) ) );
        Bitmap addIcon = BitmapFactory.decodeResource( getResources(), R.mipmap.ekle_butonu_kucuk );
        // The add icon is scaled to 300 by 300 once here and reused on every grid refresh.
        newVideoThumbnail = BitmapUtil.scaleBitmap( addIcon, 300, 300, false );

        setupPlayer( this, false, false, false );

        noVideos = false;
        // Null entries are dropped before the first refresh so list indexes 0 to getCount()-1 line
        // up with the picture views.
        VideoEditorUtil.removeNullPaths();
        refreshGrid();
    }

    private void refreshGrid()
    {

        // Slots are found by the names "picture0" to "picture27"; list entries from index 28 on
        // get no slot.
        for( int i = 0; i < 28; i++ )
        {
            ImageView iv = findViewById( getResources().getIdentifier( "picture" + i, "id", getPackageName() ) );
            if( i < VideoEditorUtil.getCount() )
            {
                iv.setImageBitmap( VideoEditorUtil.getInfo( i ).getThumbnail() );
            } else
            {
                iv.setImageResource( R.mipmap.ic_face_white_48dp );
            }
        }
        ImageView newVideoView = findViewById( R.id.newVideo );
        newVideoView.setImageBitmap( newVideoThumbnail );

        findViewById( R.id.video_grid_layout ).invalidate();
    }

    private void pickVideos()
    {
        IntentUriParser.startMultiPick( this, 9 );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent resultIntent )
    {
        super.onActivityResult( requestCode, resultCode, resultIntent );
        switch( requestCode )
        {
            case 9:
                if( resultCode == Activity.RESULT_OK )
                {
                    boolean anyAdded = false;
                    List<Uri> uris = IntentUriParser.parseUris( resultIntent );
                    for( Uri uri : uris )
                    {
                        String path = UriResolver.resolvePath( this, uri );
                        // Only the path's ending is checked. Other picks are skipped without
                        // notice, and the toast appears only when no picked item was accepted.
                        if( path.endsWith( ".mp4" ) || path.endsWith( ".3gp" ) )
                        {
                            VideoEditorUtil.addPath( path );
                            anyAdded = true;
                            noVideos = false;
                        }
                    }
                    if( !anyAdded )
                    {
                        Toast.makeText( VideoCreateCollageActivity.this, getString( R.string.videoFormatSupport ), Toast.LENGTH_LONG ).show();
                    } else
                    {
                        refreshGrid();
                    }
                }
                break;
        }
    }

    @Override
    public void onProcessStarted()
    {
        // The dialog maximum is the sumSeconds result times 100 plus the extra progress. For
        // example, if sumSeconds returns 20 for 3 videos, the maximum is 20*100 + 100*(3+2) =
        // 2500.
        progressDialog.setMax( VideoEditorUtil.sumSeconds( VideoEditorUtil.getCount(), 1 ) * 100 + getExtraProgress() );
    }

    @Override
    public void runProcessing()
    {
        progressDialog.setProgress( 100 );
        List<Bitmap> bitmaps = new ArrayList<>();
        for( int i = 0; i < VideoEditorUtil.getCount(); i++ )
        {
            bitmaps.add( VideoEditorUtil.getInfo( i ).getThumbnail() );
            // Progress rises by 100 per thumbnail: 200 after the first, 300 after the second, and
            // 100*(count+1) after the last.
            progressDialog.setProgress( 100 * ( i + 2 ) );
        }
        Bitmap collage = BitmapUtil.createCollage( this, bitmaps );
        String backgroundPath = SaveToStorageUtil.saveBitmap( collage, "video_background.png", this );
        VideoEditorUtil.addTempFile( backgroundPath );
        // This reaches 100*(count+2), the same value getExtraProgress passes to makeMovingCollage
        // as its starting offset.
        progressDialog.setProgress( 100 * ( VideoEditorUtil.getCount() + 2 ) );
        VideoEditorUtil.makeMovingCollage( this, progressDialog, this, backgroundPath, getExtraProgress() );
    }

    public void newVideoClicked( View v )
    {
        pickVideos();
    }

    @Override
    protected boolean isReadyToProcess()
    {
        // A collage needs at least two videos, so a count of 0 or 1 refuses processing.
        if( VideoEditorUtil.getCount() <= 1 )
        {
            noVideos = true;
            return false;
        }
        return true;
    }

    public void removeVideo( View v )
    {
        // the index follows "picture" in the view's resource name
        String resourceName = v.getResources().getResourceName( v.getId() );
        // The number starts 7 characters after the start of "picture", for example
        // "...:id/picture12" gives 12.
        int position = Integer.valueOf( resourceName.substring( resourceName.indexOf( "picture" ) + 7, resourceName.length() ) );
        // Slots past the end of the list hold only the placeholder, so tapping them removes
        // nothing.
        if( position < VideoEditorUtil.getCount() )
        {
            VideoEditorUtil.removePath( position );
            refreshGrid();
        }
    }

    @Override
    public int getExtraProgress()
    {
        // The offset grows with the video count and matches the last progress value set in
        // runProcessing.
        return 100 * ( VideoEditorUtil.getCount() + 2 );
    }

    @Override
    public VideoView getVideoView()
    {
        return null;
    }

    @Override
    public void onBackPressed()
    {
        bb.a( this );
    }
}
