/*
 * Handles taps on the slideshow grid, whose positions match indexes in the static slideImages
 * list: a position past its end opens the picker, and any other removes that picture.
 */
package app.melterix.video;

import android.view.View;
import android.widget.AdapterView;

/**
 * An empty cell picks pictures; a picture cell removes that picture.
 */
class SlideShowItemClickListener implements AdapterView.OnItemClickListener {

	final VideoCreateSlideShowActivity owner;

	SlideShowItemClickListener(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (VideoCreateSlideShowActivity.slideImages.size() <= position) {
			owner.pickImages();
		} else {
			VideoCreateSlideShowActivity.slideImages.remove(position);
			// Without this the grid keeps showing the removed picture.
			owner.adapter.notifyDataSetChanged();
		}
	}
}
