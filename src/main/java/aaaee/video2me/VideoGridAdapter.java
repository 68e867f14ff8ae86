/*
 * Grid adapter for videos. Each cell moves the owner's shared cursor to its position and reads the
 * file path. It grabs a frame with MediaMetadataRetriever and center-crops it to a 200 by 200
 * thumbnail. It then sets the cell border from whether the path is in the static selection. The
 * cell count comes from the owner's videoCount field.
 */
package aaaee.video2me;

import app.melterix.R;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

/**
 * One cell per video in the screen's cursor, showing its first frame.
 */
public class VideoGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final VideoSelectionActivity owner;

    public VideoGridAdapter(VideoSelectionActivity activity, Context context) {
        owner = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owner.videoCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing cell is inflated; recycled cells get their image and border reset
            // below.
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        // The click listener shares this cursor, so each reader positions it first.
        owner.cursor.moveToPosition(position);
        String path = owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        // try-with-resources closes the retriever after each cell, so one retriever is opened and
        // closed per draw; close can throw the IOException caught below.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            ((ImageView) convertView.findViewById(R.id.picture)).setImageBitmap(ThumbnailUtils.extractThumbnail(retriever.getFrameAtTime(), 200, 200));
        } catch (IOException e) {
            // On failure only the log line is written and no image is set, while the border below
            // is still updated.
            Log.e("VideoGridAdapter", "error" + e.getMessage());
        }

        // Recycled cells take the border of the video they now show.
        convertView.setBackgroundResource(VideoSelectionActivity.selectedItems.contains(path) ? R.drawable.selectedborder : R.drawable.unselectedborder);
        return convertView;
    }
}
