/*
 * Queries external media storage for audio whose path ends in mp3 or m4a and whose size is above
 * zero, newest ID first, and shows the results in a grid. The open cursor and its row count are
 * kept in package-visible fields. The adapter is built with this activity and told to refresh once
 * the count is set. The cursor stays open until the activity is destroyed.
 */
package aaaee.video2me;

import app.melterix.R;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.a.u;
import android.widget.GridView;

/**
 * 从设备选择音频
 */
public class AudioSelectionActivity extends u {

    GridView gridView;
    AudioAdapter adapter;
    Cursor cursor;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_selection_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        gridView = findViewById(R.id.gridview);
        adapter = new AudioAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setSmoothScrollbarEnabled(true);

        final ContentResolver contentResolver = getContentResolver();
        final String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        final String orderBy = MediaStore.Audio.Media._ID + " DESC";
        // The selection is written out as literal SQL, so no selection arguments are passed.
        // Because the LIKE patterns match only the end of the stored path, a file such as song.mp3
        // matches while song.mp3.bak does not.
        cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, "(" + MediaStore.Audio.Media.DATA + " like '%mp3' or " + MediaStore.Audio.Media.DATA + " like '%m4a' ) and " + MediaStore.Audio.Media.SIZE + " > 0", null, orderBy);
        count = cursor.getCount();
        // This runs after count is assigned, so the refresh triggered here happens with the final
        // row count already in place.
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AudioItemClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Closing here releases the cursor opened in onCreate. The null check covers a destroy
        // without a cursor having been stored.
        if (cursor != null) {
            cursor.close();
        }

        super.onDestroy();
    }

}
