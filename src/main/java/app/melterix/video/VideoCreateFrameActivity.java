/*
 * Overlays a chosen mask image on the first video in VideoEditorUtil's list. onCreate goes to
 * MenuActivity when the list is empty. Otherwise it shows a blurred square still of the first
 * video, selects the vm_kalp_1 mask at alpha 0.3 with mask type 1, and starts a daemon timer that
 * runs FrameTimerTask every second. Format buttons show one mask bar, mask buttons set maskResId
 * from the button's resource name, and the three option buttons set maskType. runProcessing saves
 * the chosen mask as a PNG and passes its path and maskType to blendWithMask.
 */
package app.melterix.video;

import app.melterix.MenuActivity;
import app.melterix.R;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;
import melterix.util.TimeFormat;
import melterix.util.UriResolver;
import melterix.util.VideoEditorUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.a.bb;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCreateFrameActivity extends AbstractVideoActivity
{
    LinearLayout transparentLayout;
    LinearLayout frameLayoutButton;
    LinearLayout transitionLayout;

    /**
     * Mipmap id of the chosen mask; runProcessing decodes it. It starts as vm_kalp_1.
     */
    int maskResId;
    /**
     * Blend mode passed to blendWithMask: 1 for the transparent option, 2 for frame and 0 for
     * transition.
     */
    int maskType = 1;
    TimerTask maskTask;
    /**
     * Ten alpha values that rise from 0 to 0.4 in steps of 0.1 and fall back to 0.
     */
    float[] alphaCurve = {0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.4f, 0.3f, 0.2f, 0.1f, 0f};
    FrameLayout frameLayout;
    ImageView maskView;

    public void videoMaskFormatChanged( View target )
    {
        LinearLayout formatLayout = (LinearLayout) target.getParent();
        formatLayout.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        // The bar id comes from the button's full resource name: "_button" is removed and
        // "_mask_bar" is added, so a button named X_button reveals X_mask_bar.
        String barPrefix = target.getResources().getResourceName( target.getId() ).replace( "_button", "" );
        // All four bars are hidden and all four format backgrounds reset first. Then only the
        // chosen bar is shown and only the tapped button's parent is highlighted.
        hideMaskBars();
        findViewById( getResources().getIdentifier( barPrefix + "_mask_bar", "id", getPackageName() ) ).setVisibility( View.VISIBLE );
        formatLayout.setBackgroundColor( getResources().getColor( R.color.frameIconSelectedBackground ) );
    }

    public void videoMaskChanged( View target )
    {
        target.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );
        String maskName = target.getResources().getResourceName( target.getId() );
        maskName = maskName.replace( "_button", "" );
        // Removing the "_button" suffix and the literal id prefix leaves a bare entry name that is
        // looked up as a mipmap, so a button named N_button selects the mipmap N.
        maskName = maskName.replace( "aaaee.melterix:id/", "" );
        // getIdentifier returns 0 when no mipmap has that name.
        maskResId = getResources().getIdentifier( maskName, "mipmap", getPackageName() );
        maskView.setImageResource( maskResId );
        maskView.invalidate();
    }

    public void hideMaskBars()
    {
        findViewById( R.id.vm_yuvarlak_mask_bar ).setVisibility( View.GONE );
        findViewById( R.id.vm_bulut_mask_bar ).setVisibility( View.GONE );
        findViewById( R.id.vm_kalp_mask_bar ).setVisibility( View.GONE );
        findViewById( R.id.vm_konusmabalonu_mask_bar ).setVisibility( View.GONE );
        findViewById( R.id.create_masked_kalp_layout ).setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
        findViewById( R.id.create_masked_bulut_layout ).setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
        findViewById( R.id.create_masked_konusmabalonu_layout ).setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
        findViewById( R.id.create_masked_yuvarlak_layout ).setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_create_frame_activity );

        m().a( true );
        m().a( new ColorDrawable( getResources().getColor( R.color.menuheadercolor ) ) );

        setupPlayer( this, false, false, false );

        VideoEditorUtil.removeNullPaths();
        // With no video there is nothing to preview. MenuActivity is started and the rest of setup
        // is skipped, leaving frameLayout, maskView and maskTask null.
        if( VideoEditorUtil.getCount() == 0 )
        {
            startActivity( new Intent( this, MenuActivity.class ) );
        } else
        {
            frameLayout = findViewById( R.id.video );
            maskView = findViewById( R.id.videoMask );
            maskView.setOnClickListener( new CreateFrameClickListener( this ) );

            refreshPreview();
            hideMaskBars();

            // This starting selection matches the transparent option: the kalp bar shown, the mask
            // at 0.3 alpha and maskType 1.
            findViewById( R.id.create_masked_kalp_layout ).setBackgroundColor( getResources().getColor( R.color.frameIconSelectedBackground ) );
            findViewById( R.id.vm_kalp_mask_bar ).setVisibility( View.VISIBLE );
            maskView.setImageResource( R.mipmap.vm_kalp_1 );
            maskView.setAlpha( 0.3f );
            maskResId = R.mipmap.vm_kalp_1;
            maskType = 1;

            // The task receives this activity; this file keeps only the handle so the task can be
            // cancelled and replaced.
            maskTask = new FrameTimerTask( this );
            // Daemon timer: the first run comes after 1 s, then one run every 1 s. The task is
            // cancelled in onStop and scheduled again in onRestart.
            timer = new Timer( true );

            timer.schedule( maskTask, 1000, 1000 );

            frameLayoutButton = findViewById( R.id.frame_layout );
            transparentLayout = findViewById( R.id.transparent_layout );
            transitionLayout = findViewById( R.id.transition_layout );

            // The transparent option is highlighted to match the starting maskType of 1.
            transparentLayout.setBackgroundColor( getResources().getColor( R.color.frameIconSelectedBackground ) );
            frameLayoutButton.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
            transitionLayout.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
        }

    }

    private void refreshPreview()
    {
        if( VideoEditorUtil.getCount() > 0 && VideoEditorUtil.getInfo( 0 ) != null )
        {
            try {
                // The thumbnail is written to a PNG and reloaded with orientation correction, then
                // centred square on a blurred 640 background.
                String thumbnailPath = SaveToStorageUtil.saveBitmap( VideoEditorUtil.getInfo( 0 ).getThumbnail(), "video_mask_bg.png", this );
                Uri uri = Uri.fromFile( new File( thumbnailPath ) );
                Bitmap b = BitmapUtil.loadCorrectedBitmap( this, uri );
                b = BitmapUtil.squareWithBlurredBackground( this, b, 640 );
                frameLayout.setBackground( new BitmapDrawable( getResources(), b ) );
            } catch( IOException e ) {
                // If the reload throws, the uncorrected thumbnail goes through the same
                // blurred-square step.
                Bitmap blurred = BitmapUtil.squareWithBlurredBackground( this, VideoEditorUtil.getInfo( 0 ).getThumbnail(), 640 );
                frameLayout.setBackground( new BitmapDrawable( getResources(), blurred ) );
            }
            TextView secondTextView = findViewById( R.id.secondTextView );
            // The label shows the first video's duration in whole seconds.
            secondTextView.setText( TimeFormat.formatSeconds( VideoEditorUtil.getInfo( 0 ).getDurationSeconds() ) );
        }
    }

    public void maskTransparencyChanged( View v )
    {
        LinearLayout optionLayout = (LinearLayout) v.getParent();
        optionLayout.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fade_in ) );

        switch( v.getId() )
        {
            case R.id.transparent:
                maskType = 1;
                transparentLayout.setBackgroundColor( getResources().getColor( R.color.frameIconSelectedBackground ) );
                frameLayoutButton.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
                transitionLayout.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
                // The transparent option shows the mask at 0.3 alpha, and the frame option shows
                // it fully opaque.
                maskView.setAlpha( 0.3f );
                break;
            case R.id.frame:
                maskType = 2;
                transparentLayout.setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
                frameLayoutButton.setBackgroundColor( getResources().getColor( R.color.frameIconSelectedBackground ) );
                transitionLayout.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
                maskView.setAlpha( 1f );
                break;
            case R.id.transition:
                maskType = 0;
                transparentLayout.setBackgroundColor( getResources().getColor( R.color.frameIconBackground ) );
                frameLayoutButton.setBackgroundColor( (getResources().getColor( R.color.frameIconBackground ) ) );
                transitionLayout.setBackgroundColor( (getResources().getColor( R.color.frameIconSelectedBackground ) ) );
                // The transition option leaves the mask view's alpha as it was.
                break;
        }
    }

    final void pickVideo()
    {
        Intent i = new Intent( Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI );

        // Request code 2 selects the matching branch in onActivityResult.
        startActivityForResult( i, 2 );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent resultIntent )
    {
        super.onActivityResult( requestCode, resultCode, resultIntent );
        switch( requestCode )
        {
            case 2:
                if( resultCode == Activity.RESULT_OK )
                {
                    // The result intent is turned into a URI string with toUri(0), then parsed
                    // back before being resolved to a file path.
                    Uri selectedVideo = Uri.parse( resultIntent.toUri( 0 ) );
                    String path = UriResolver.resolvePath( this, selectedVideo );

                    if( path.endsWith( ".mp4" ) || path.endsWith( ".3gp" ) )
                    {
                        // An accepted pick replaces entry 0 rather than being added, so the
                        // preview and processing keep working on one video.
                        VideoEditorUtil.replacePath( 0, path );
                        refreshPreview();
                    } else
                    {
                        Toast.makeText( VideoCreateFrameActivity.this, getString( R.string.videoFormatSupport ), Toast.LENGTH_LONG ).show();
                    }
                }
                break;
        }
    }

    @Override
    protected boolean isReadyToProcess()
    {
        if( VideoEditorUtil.getCount() < 1 )
        {
            Toast.makeText( this, getString( R.string.videoMaskValidation ), Toast.LENGTH_LONG ).show();
            return false;
        }
        return true;
    }

    @Override
    public int getExtraProgress()
    {
        return 200;
    }

    @Override
    public void onProcessStarted()
    {

    }

    @Override
    public void runProcessing()
    {
        progressDialog.setProgress( 100 );
        // The mask is decoded from the most recently chosen mipmap, saved as mask.png and recorded
        // among the temp files before the blend starts.
        Bitmap maskBitmap = BitmapFactory.decodeResource( getResources(), maskResId );
        String maskPath = SaveToStorageUtil.saveBitmap( maskBitmap, "mask.png", this );
        VideoEditorUtil.addTempFile( maskPath );
        progressDialog.setProgress( 300 );
        VideoEditorUtil.blendWithMask( this, progressDialog, this, maskPath, maskType, getExtraProgress() );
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

    @Override
    public void onStop()
    {
        // The null check covers the case where onCreate went to MenuActivity without creating a
        // task.
        if( maskTask != null )
        {
            // Only the task is cancelled; the timer itself stays and is reused in onRestart.
            maskTask.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if( maskTask != null )
        {
            // A cancelled TimerTask cannot be scheduled again, so a new one is built and put on
            // the same timer with the same 1 s delay and period.
            maskTask = new FrameTimerTask( this );
            timer.schedule( maskTask, 1000, 1000 );
        }
    }

}
