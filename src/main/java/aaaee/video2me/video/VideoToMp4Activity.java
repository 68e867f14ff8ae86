/*
 * Previews the current source video in a looping player. Through runProcessing, it starts
 * VideoEditorUtil's MP4 conversion using the inherited progress dialog. Without both a source path
 * and source info from VideoEditorUtil, onCreate opens MenuActivity instead and skips player
 * setup.
 */
package aaaee.video2me.video;

import app.melterix.MenuActivity;
import app.melterix.R;

import app.melterix.video.AbstractVideoActivity;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.VideoView;

public class VideoToMp4Activity extends AbstractVideoActivity   {

     VideoView videoView;
     
     
        
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.video_to_mp4_activity);
          
         m().a(true);
  		 m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
  		 
  		 // If either value is null, the player branch never runs and videoView stays null, which
  		 // is why onDestroy checks it before suspending.
  		 if (VideoEditorUtil.getSourcePath() == null || VideoEditorUtil.getSourceInfo() == null)
         {
  			 startActivity(new Intent(VideoToMp4Activity.this, MenuActivity.class));
  			  
         }
  		 else{
	         // Taken from getVideoView, which looks the view up by id on each call.
	         videoView = getVideoView();
	         boolean shouldBeLoop = true;
	         boolean shouldBeEnlarge = false;
		 
	     
	         setupPlayer(this, shouldBeLoop,shouldBeEnlarge, true);
  		 }
      }
     
     @Override
    protected void onDestroy() {
    	 if (videoView != null) {
    		 videoView.suspend();
    	 }
		 super.onDestroy();
	}
     
     
     @Override
     public void onBackPressed() {
    	 bb.a(this);                      	
     }
     
          
    @Override
	public void runProcessing() {
		// The dialog starts at 100, the same value getExtraProgress returns and passes to
		// convertToMp4.
		progressDialog.setProgress(100);
		VideoEditorUtil.convertToMp4( VideoToMp4Activity.this, progressDialog, this , getExtraProgress() );
	}

	@Override
	public VideoView getVideoView() {
		return (VideoView) findViewById(R.id.video_view);
	}
	 
	@Override
	public int getExtraProgress() {
		return 100;
	}

	@Override
	public void onProcessStarted() {
 		
	}

	 
 
}
