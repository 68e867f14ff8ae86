/*
 * Lists device images from MediaStore in a grid, lets the user pick some, then finishes with
 * RESULT_OK. onCreate reads the MULTI_SELECTION extra into a static flag and empties the static
 * selection list. It then wires the grid to a PictureGridAdapter and a PictureItemClickListener,
 * both given this activity, and runs the MediaStore query. That query's cursor stays open until
 * onDestroy closes it. The select menu item, hidden when the menu is built, shows the progress
 * dialog and finishes.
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
import android.support.v7.a.u;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionActivity extends u { 
	
     /**
      * Static, so it outlives a single activity instance; onCreate clears it each time so picks
      * from an earlier launch are not carried over.
      */
     static List selectedItems = new ArrayList<String>();
     static boolean  multiSelection = false;
     static String lastPath;    
     
     ProgressDialog progressDialog;
     GridView gridView;
     PictureGridAdapter adapter;    
     Menu menu;
     
     Cursor cursor;
     int imageCount;
     
       
  
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.picture_selection_activity);    	     
 		 
 		 m().a(true);
 		 m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
 		 // A missing extra gives false, so single selection is the default.
 		 multiSelection = this.getIntent().getBooleanExtra("MULTI_SELECTION", false);
 		 
 		 selectedItems.clear();
 		gridView = findViewById(R.id.gridview);                
         adapter = new PictureGridAdapter(this, this);
         gridView.setAdapter(adapter);      
      	 gridView.setSmoothScrollbarEnabled(true); 
      	 
      	final String[] projection = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,  MediaStore.Images.Media.SIZE,  MediaStore.Images.Media.WIDTH,  MediaStore.Images.Media.HEIGHT };
         ContentResolver cr = getContentResolver(); 
         // Non-empty, non-GIF images, newest first
         cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,                   
                 MediaStore.Images.Media.MIME_TYPE + " <> 'image/gif' and " + MediaStore.Images.Media.SIZE +" > 0 and " + MediaStore.Images.Media.WIDTH +" > 0 and " + MediaStore.Images.Media.HEIGHT +" > 0",null, MediaStore.Images.Media._ID + " DESC");    
         // Row count after the filter, read once here and kept in imageCount.
         imageCount = cursor.getCount();
         
         adapter.notifyDataSetChanged();                
         
         gridView.setOnItemClickListener(new PictureItemClickListener(this));
         
          
         
         progressDialog = new ProgressDialog(this);
 		 progressDialog.setTitle("");         
         progressDialog.setMessage(this.getString(R.string.processing_image));        
         progressDialog.setIndeterminate(true);
         // Not cancelable, so the back key or a touch outside cannot dismiss it once shown.
         progressDialog.setCancelable(false);
        
 	}

 
 	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {   		  
 		    getMenuInflater().inflate(R.menu.menu_picture_selection, menu);
 		    // The select action starts hidden. The menu is kept in a field so it can still be
 		    // reached after this call returns.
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
		            // The dialog is shown just before finish, and the result intent carries no
		            // extras.
		            progressDialog.show();
	           
	        	   
	        	Intent intent = new Intent();
	            
	            
     		    setResult(RESULT_OK, intent);
   	            finish();
	          
	            break;
	        default:
	            break;
	        }
	        // Every item, handled or not, still reaches the superclass handler.
	        return super.onOptionsItemSelected(item);
	    }
 
	    
 }
