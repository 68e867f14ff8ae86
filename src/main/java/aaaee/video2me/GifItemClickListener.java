package aaaee.video2me;

import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Reads the tapped GIF on a worker thread behind the progress dialog, then opens the GIF editor.
 */
class GifItemClickListener implements AdapterView.OnItemClickListener {
    final GifSelectionActivity owner;

    GifItemClickListener(GifSelectionActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.cursor.moveToPosition(position);
        owner.progressDialog.show();
        new Thread(new GifLoadTask(owner, owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Images.Media.DATA)))).start();
    }
}
