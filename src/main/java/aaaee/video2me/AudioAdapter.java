/*
 * Grid adapter that shows the file name of one audio entry per cell, taken from the owning
 * selection screen's cursor. The cell count comes from the owner's count field. Each cell moves
 * that shared cursor to its own position before reading the DATA column, so the count and the
 * cursor's rows must agree.
 */
package aaaee.video2me;

import app.melterix.R;

import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * One cell per audio file in the screen's cursor, showing its file name.
 */
public class AudioAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final AudioSelectionActivity owner;

    public AudioAdapter(AudioSelectionActivity activity, Context context) {
        owner = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owner.count;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are given out; each row is read from the cursor by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids follow the cursor's order.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing cell is inflated; a recycled cell is reused and its text is overwritten
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        // The click listener moves this same cursor, so each reader first sets the row it needs.
        owner.cursor.moveToPosition(position);
        ((TextView) convertView.findViewById(R.id.secondTextView)).setText(new File(owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Audio.Media.DATA))).getName());
        return convertView;
    }
}
