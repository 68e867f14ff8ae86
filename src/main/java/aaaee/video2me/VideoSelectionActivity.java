/*
 * Lists device videos that pass a MediaStore filter in a grid. When the select action is chosen,
 * it hands the picked paths to VideoEditorUtil and finishes with RESULT_OK. onCreate reads the
 * MULTI_SELECTION and UPDATE_MODE extras into static flags and empties the static selection list.
 * It also clears VideoEditorUtil's paths unless in update mode. A VideoGridAdapter and a
 * VideoItemClickListener both receive this activity, and the query cursor stays open until
 * onDestroy closes it.
 */
package aaaee.video2me;

import app.melterix.R;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v7.a.u;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import melterix.util.VideoEditorUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectionActivity extends u {
	 
     /**
      * Holds the picked entries as raw objects. The select handler casts each one to String, so
      * anything else stored here fails there with ClassCastException.
      */
     static List selectedItems = new ArrayList<String>();
     static boolean multiSelection = false;
     static boolean updateMode = false;
     
     ProgressDialog progressDialog;
     GridView gridView;
     VideoGridAdapter adapter;    
     Menu menu;
     
     Cursor cursor;
     int videoCount;
  
  
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.video_selection_activity);    	     
 		 
 		 m().a(true);
 		 m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
 		 multiSelection = this.getIntent().getBooleanExtra("MULTI_SELECTION", false);
 		 // Must be read before the clearPaths check below, which depends on it; a launch without
 		 // this extra clears the earlier paths.
 		 updateMode = this.getIntent().getBooleanExtra("UPDATE_MODE", false);
 		 
 		 selectedItems.clear();

         // In update mode the previously chosen videos are kept
         if (!updateMode) VideoEditorUtil.clearPaths();
 		 
 		gridView = findViewById(R.id.gridview);                
         adapter = new VideoGridAdapter(this, this);
         gridView.setAdapter(adapter);      
      	 gridView.setSmoothScrollbarEnabled(true); 
      	 
	     final String[] projection = { VideoColumns._ID, VideoColumns.DATA, VideoColumns.MIME_TYPE, VideoColumns.SIZE, VideoColumns.WIDTH, VideoColumns.HEIGHT, VideoColumns.DURATION };
	     ContentResolver cr = getContentResolver();
	
	     // MP4/3GP videos longer than one second with even, non-zero dimensions
	     cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "(" + VideoColumns.DATA + " like '%.mp4' or " + VideoColumns.DATA + " like '%.3gp' )"                   
	             + " and " + VideoColumns.DURATION + " > 1000"                   
	             + " and " + VideoColumns.DATA + " not like '%Gif2Video%'" 
	             + " and " + VideoColumns.DATA + " not like '%Instagram%'"                   
	             + " and " + VideoColumns.SIZE +" > 0"
	             + " and " + VideoColumns.WIDTH +" > 0"
	             + " and " + VideoColumns.HEIGHT +" > 0" 
	             + " and " + VideoColumns.WIDTH +" % 2 = 0"
	             + " and " + VideoColumns.HEIGHT +" % 2 = 0 " ,
	             null, VideoColumns._ID + " DESC");
            
         // Only rows that pass every clause are counted. For example, a 1280x720 clip of 1500 ms
         // qualifies. A 1279x720 clip fails because 1279 % 2 = 1, and a 900 ms clip fails the
         // duration clause. Paths containing Gif2Video or Instagram are excluded as well.
         videoCount = cursor.getCount();
         
         adapter.notifyDataSetChanged(); 
         
         gridView.setOnItemClickListener(new VideoItemClickListener(this));
         
        
         progressDialog = new ProgressDialog(this);
 		 progressDialog.setTitle("");         
         progressDialog.setMessage(this.getString(R.string.processing_image));        
         progressDialog.setIndeterminate(true);
         progressDialog.setCancelable(false);
 		   
 	}
 
 	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {   		  
 		    getMenuInflater().inflate(R.menu.menu_video_selection, menu);
 		    // Select starts hidden; the menu reference is kept for use after this call.
 		    menu.findItem(R.id.select).setVisible(false);
 		    this.menu = menu;
 		   
 	        return true;
     }   
 
 	    @Override
 	    public void onDestroy() {
 	        if (cursor != null) {
 	            cursor.close();
 	        }
 	        super.onDestroy();
 	    }
 
      
     
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	         
	        switch (item.getItemId()) {
	        
	        case R.id.select:
		            progressDialog.show();
	        	   			
	            // Paths are added in the order they sit in selectedItems. In update mode they are
	            // added on top of the paths onCreate did not clear.
	            for (Object object : selectedItems) {
	                VideoEditorUtil.addPath((String) object);	              
	            }
	        	   
	         
             	Intent intent = new Intent();
    		    // The result carries no extras. The chosen videos are left in VideoEditorUtil.
    		    setResult(RESULT_OK, intent);
  	            finish();
	                
	            break;
	        default:
	            break;
	        }
	        // Handled or not, the item is also passed to the superclass.
	        return super.onOptionsItemSelected(item);
	    }
	    
 }
