/*
 * Collects several videos into VideoEditorUtil's path list and joins them with concatVideos. A
 * GridView shows the list through MergeAdapter, which receives this activity, and item taps go to
 * MergeItemClickListener. Picks use multi-pick request code 9. Accepted .mp4 and .3gp paths are
 * appended, the grid is refreshed and a scroll runnable runs on a new thread. Processing is
 * refused with fewer than two videos.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.IntentUriParser;
import melterix.util.UriResolver;
import melterix.util.VideoEditorUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.List;

public class VideoCreateMergeActivity extends AbstractVideoActivity
{

    GridView gridView;
    MergeAdapter adapter;
    /**
     * Set true when processing is refused and cleared when a pick adds a video; the adapter is
     * notified right after it is set.
     */
    boolean noVideos = false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_create_merge_activity );

        m().a( true );
        m().a( new ColorDrawable( getResources().getColor( R.color.menuheadercolor ) ) );

        gridView = findViewById( R.id.gridview );
        adapter = new MergeAdapter( this, this );
        gridView.setAdapter( adapter );
        gridView.setOnItemClickListener( new MergeItemClickListener( this ) );

        setupPlayer( this, false, false, false );

        noVideos = false;
        // Null entries are removed before the first refresh so the grid shows only real paths.
        VideoEditorUtil.removeNullPaths();

        adapter.notifyDataSetChanged();
        gridView.setSmoothScrollbarEnabled( true );

        // The delayed scroll runs on its own thread, with this activity passed to the runnable.
        new Thread( new DelayedScrollRunnable( this ) ).start();
    }

    final void pickVideos()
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
                        if( path.endsWith( ".mp4" ) || path.endsWith( ".3gp" ) )
                        {
                            VideoEditorUtil.addPath( path );
                            anyAdded = true;
                            noVideos = false;
                        }
                    }
                    // The grid refresh and the shorter delayed scroll happen after every OK
                    // result, even when no pick was accepted.
                    adapter.notifyDataSetChanged();
                    new Thread( new ShortDelayedScrollRunnable( this ) ).start();
                    if( !anyAdded )
                    {
                        Toast.makeText( VideoCreateMergeActivity.this, getString( R.string.videoFormatSupport ), Toast.LENGTH_LONG ).show();
                    }
                }
                break;
        }
    }

    @Override
    protected boolean isReadyToProcess()
    {
        // Merging needs at least two videos. A refusal sets noVideos and refreshes the grid.
        if( VideoEditorUtil.getCount() <= 1 )
        {
            noVideos = true;
            adapter.notifyDataSetChanged();
            return false;
        }
        return true;
    }

    @Override
    public void onProcessStarted()
    {

    }

    @Override
    public void runProcessing()
    {
        progressDialog.setProgress( 100 );
        // getExtraProgress returns 100, the same value the progress was just set to.
        VideoEditorUtil.concatVideos( this, progressDialog, this, getExtraProgress() );
    }

    @Override
    public int getExtraProgress()
    {
        return 100;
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
