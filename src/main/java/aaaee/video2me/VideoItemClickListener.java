/*
 * Click handler for the video grid, with the mode chosen by the owner's static multiSelection
 * flag. Multi mode toggles the tapped path in the static selectedItems collection, sets the cell
 * border to match, and shows the menu's select item only while something is chosen. Single mode
 * stores the path in VideoEditorUtil and starts the video editor.
 */
package aaaee.video2me;

import app.melterix.R;
import app.melterix.video.VideoEditorActivity;
import melterix.util.VideoEditorUtil;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Single mode opens the tapped video in the editor; multi mode toggles it in the selection.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoSelectionActivity owner;

    VideoItemClickListener(VideoSelectionActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.cursor.moveToPosition(position);
        String path = owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        if (VideoSelectionActivity.multiSelection) {
            // A second tap on a chosen video removes it, so each tap toggles the video.
            if (VideoSelectionActivity.selectedItems.contains(path)) {
                VideoSelectionActivity.selectedItems.remove(path);
                view.setBackgroundResource(R.drawable.unselectedborder);
            } else {
                VideoSelectionActivity.selectedItems.add(path);
                view.setBackgroundResource(R.drawable.selectedborder);
            }
            // For example, removing the last chosen video hides the select item.
            owner.menu.findItem(R.id.select).setVisible(!VideoSelectionActivity.selectedItems.isEmpty());
        } else {
            // The source path goes into static state before the editor starts; the intent carries
            // no extras.
            VideoEditorUtil.setSourcePath(path);
            owner.startActivity(new Intent(owner, VideoEditorActivity.class));
        }
    }
}
