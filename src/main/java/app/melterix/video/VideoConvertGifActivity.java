/*
 * Converts the source video to a user-chosen frame rate. onCreate sets up the player and the fps
 * slider with its listener, starting at 5. runProcessing passes fps as a string to
 * VideoEditorUtil.changeFrameRate. The dialog progress is first set to 100, and getExtraProgress
 * hands the same 100 to the frame-rate call.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoConvertGifActivity extends AbstractVideoActivity
{

    VideoView videoView;
    /**
     * Frames per second for the conversion. It is set to 5 in onCreate and read as a decimal
     * string by runProcessing.
     */
    int fps;
    SeekBar fpsSlider;
    TextView fpsText;

    @Override
    public void runProcessing()
    {
        progressDialog.setProgress( 100 );
        VideoEditorUtil.changeFrameRate( this, progressDialog, this, String.valueOf( fps ), getExtraProgress() );
    }

    @Override
    public int getExtraProgress()
    {
        return 100;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new GifFpsSeekListener( this );

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_convert_gif_activity );

        videoView = getVideoView();
        setupPlayer( this, true, false, true );

        fps = 5;

        fpsSlider = findViewById( R.id.fps_slider );
        fpsSlider.setOnSeekBarChangeListener( seekListener );
        // The slider and the label both start from fps so they agree before any drag. The listener
        // is attached before setProgress, so it is notified if this call changes the slider's
        // value.
        fpsSlider.setProgress( fps );

        fpsText = findViewById( R.id.fps );
        fpsText.setText( String.valueOf( fps ) );

    }

    @Override
    public void onProcessStarted()
    {

    }

    @Override
    public VideoView getVideoView()
    {
        return (VideoView) findViewById( R.id.video_convert_gif_view );
    }

    @Override
    public void onBackPressed()
    {
        bb.a( this );
    }
}
