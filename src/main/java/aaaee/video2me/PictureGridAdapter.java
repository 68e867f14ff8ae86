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
 * One cell per picture in the screen's cursor, decoded at a reduced size.
 */
public class PictureGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final PictureSelectionActivity owner;

    public PictureGridAdapter(PictureSelectionActivity activity, Context context) {
        owner = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owner.imageCount;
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
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        owner.cursor.moveToPosition(position);
        String path = owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        // About 200 px wide: a 1600 px picture decodes at an eighth, one under 400 px at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = owner.cursor.getInt(owner.cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)) / 200;
        ((ImageView) convertView.findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(path, options));

        // Recycled cells take the border of the picture they now show.
        convertView.setBackgroundResource(PictureSelectionActivity.selectedItems.contains(path) ? R.drawable.selectedborder : R.drawable.unselectedborder);
        return convertView;
    }
}
