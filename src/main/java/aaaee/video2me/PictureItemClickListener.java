/*
 * Click handler for the picture grid with two modes, chosen by the owner's static multiSelection
 * flag. In multi mode the tapped path is toggled in the static selectedItems collection, the cell
 * border is switched to match, and the menu's select item is shown only while the collection is
 * not empty. In single mode the path is recorded, the picture is loaded into the image session,
 * and the image editor is started.
 */
package aaaee.video2me;

import app.melterix.R;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.ImageSession;
import melterix.image.activity.ImageEditorActivity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;

/**
 * Single mode opens the tapped picture in the image editor; multi mode toggles it in the
 * selection.
 */
class PictureItemClickListener implements AdapterView.OnItemClickListener {
    final PictureSelectionActivity owner;

    PictureItemClickListener(PictureSelectionActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.cursor.moveToPosition(position);
        String path = owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        if (PictureSelectionActivity.multiSelection) {
            // A tap on a picture that is already chosen removes it, so repeated taps toggle the
            // picture in and out.
            if (PictureSelectionActivity.selectedItems.contains(path)) {
                PictureSelectionActivity.selectedItems.remove(path);
                view.setBackgroundResource(R.drawable.unselectedborder);
            } else {
                PictureSelectionActivity.selectedItems.add(path);
                view.setBackgroundResource(R.drawable.selectedborder);
            }
            // Visibility follows the collection's size; for example, removing the only chosen
            // picture hides the select item.
            owner.menu.findItem(R.id.select).setVisible(!PictureSelectionActivity.selectedItems.isEmpty());
        } else {
            // The path is stored in static lastPath before the bitmap is loaded.
            PictureSelectionActivity.lastPath = path;
            try {
                // The corrected bitmap is put into the shared image session before the editor
                // starts.
                ImageSession.getInstance().setSourceBitmap(BitmapUtil.loadCorrectedBitmap(owner, Uri.fromFile(new File(path))));
            } catch (IOException e) {
                // A failed read is only logged, and control still reaches the editor launch below.
                Log.e("PictureSelection", "error" + e.getMessage());
            }
            owner.startActivity(new Intent(owner, ImageEditorActivity.class));
        }
    }
}
