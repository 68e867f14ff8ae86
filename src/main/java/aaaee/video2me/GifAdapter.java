/*
 * Grid adapter for GIF entries. Each cell moves the owner's shared cursor to its position, reads
 * the file path from the DATA column and shows the decoded bitmap. The cell count comes from the
 * owner's count field.
 */
package aaaee.video2me;

import app.melterix.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One cell per GIF in the screen's cursor, showing its first frame.
 */
public class GifAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final GifSelectionActivity owner;

    public GifAdapter(GifSelectionActivity activity, Context context) {
        owner = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owner.count;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are given out; rows are read from the cursor by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing cell is inflated; a recycled cell keeps its views and gets a new
            // bitmap.
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        // The GIF click listener moves this same cursor, so each reader first positions it on the
        // row it needs.
        owner.cursor.moveToPosition(position);
        // BitmapFactory decodes the first frame of a GIF.
        ((ImageView) convertView.findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
        return convertView;
    }
}
