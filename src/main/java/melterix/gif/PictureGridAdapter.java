/*
 * Supplies the cells of the picture grid from the static pictures list. Positions below the list
 * size show a picture with a remove icon, and every later position shows the add image on a
 * background chosen by the activity's noPictures flag. getCount pads the grid so that at least one
 * trailing add cell exists. The click listener relies on this when it treats any position at or
 * past the list size as a request to add pictures.
 */
package melterix.gif;

import app.melterix.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PictureGridAdapter extends BaseAdapter {
    final GifCreateFromPicturesActivity activity;

    public PictureGridAdapter(GifCreateFromPicturesActivity activity, Context context) {

        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // at least 9 cells, otherwise filled up with a trailing row of add cells
        if (GifCreateFromPicturesActivity.pictures.size() >= 9) {
            // For example, 9 pictures give 9 + 3 = 12 cells and 10 give 10 + 2 = 12, so a full row
            // of 3 add cells is appended even when the count is already a multiple of 3.
            return GifCreateFromPicturesActivity.pictures.size() + (3 - (GifCreateFromPicturesActivity.pictures.size() % 3));
        } else {
            // With 0 to 8 pictures the grid stays at 9 cells, and 9 minus the list size of them
            // are add cells.
            return 9;
        }
    }

    @Override
    public Object getItem(int position) {
        // getView reads pictures straight from the static list, so no item object is returned
        // here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final LayoutInflater inflater;

    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for recycling, and on both paths the three
        // children are looked up again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
            convertView.setTag(R.id.removeChangeIcon, convertView.findViewById(R.id.removeChangeIcon));
            convertView.setTag(R.id.secondTextView, convertView.findViewById(R.id.secondTextView));
        }

        ImageView removeIcon = convertView.findViewById(R.id.removeChangeIcon);
        ImageView picture = convertView.findViewById(R.id.picture);
        TextView secondTextView = convertView.findViewById(R.id.secondTextView);

        // If the layout lacks the picture view, the cell is returned unchanged.
        if (picture != null) {
            if (position < GifCreateFromPicturesActivity.pictures.size()) {
                picture.setImageBitmap(GifCreateFromPicturesActivity.pictures.get(position));
                removeIcon.setImageResource(R.mipmap.ic_remove_circle_outline_white_36dp);
                removeIcon.setVisibility(View.VISIBLE);
                secondTextView.setVisibility(View.INVISIBLE);
            } else {
                picture.setImageResource(R.mipmap.ekle_butonu);
                removeIcon.setVisibility(View.INVISIBLE);
                secondTextView.setVisibility(View.INVISIBLE);
                // The add-cell background is chosen from noPictures at bind time, so a change to
                // the flag shows only when the cell is drawn again.
                if (activity.noPictures) {
                    picture.setBackgroundResource(R.color.grid_item_image_unselected_background);
                } else {
                    picture.setBackgroundResource(R.color.gridbackground);
                }
            }
        }
        return convertView;
    }
}
