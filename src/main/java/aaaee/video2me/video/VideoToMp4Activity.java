package aaaee.video2me.video;

import app.melterix.MenuActivity;
import app.melterix.R;

import aaaee.video2me.util.VideoUtils;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.VideoView;

public class VideoToMp4Activity extends VideoProcessingActivity   {

     VideoView videoView;
     
     
        
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.video_to_mp4_activity);
          
         m().a(true);
  		 m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
  		 
  		 // Without a current video and a video list there is nothing to play, so the menu is
  		 // opened instead.
  		 if (VideoUtils.getCurrentVideo() == null || VideoUtils.getVideoItems() == null)
         {
  			 Intent intent = new Intent(VideoToMp4Activity.this, MenuActivity.class);
	         startActivity(intent);
  			  
         }
  		 else{
	         videoView = getVideoView();
	         boolean shouldBeLoop = true;
	         boolean shouldBeEnlarge = false;
		 
	     
	         playVideo(this, shouldBeLoop,shouldBeEnlarge, true);
  		 }
      }
     
     @Override
    protected void onDestroy() {
    	 // videoView is set only on the branch that plays, so it is null after a redirect to the
    	 // menu.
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
	public void startProcessing() {
		// The dialog starts at 100, the same value getMaxProgress returns and passes to
		// convertToMp4.
		progressDialog.setProgress(100);
		VideoUtils.convertToMp4( VideoToMp4Activity.this, progressDialog, this , getMaxProgress() );
	}

	@Override
	public VideoView getVideoView() {
		return (VideoView) findViewById(R.id.video_view);
	}
	 
	@Override
	public int getMaxProgress() {
		return 100;
	}

	@Override
	public void onWorkDone() {
 		
	}

	 
 
}
