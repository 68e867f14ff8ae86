/*
 * Handles taps on the picture grid. A cell at or past the end of the shared pictures list opens
 * the picker, and a cell that holds a picture is removed from the list before the grid is
 * refreshed.
 */
package melterix.gif;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final GifCreateFromPicturesActivity activity;

    GridItemClickListener(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (GifCreateFromPicturesActivity.pictures.size() <= position) {
            activity.pickPictures();
        } else {
            GifCreateFromPicturesActivity.pictures.remove(position);
            activity.adapter.notifyDataSetChanged();
        }

    }
}
