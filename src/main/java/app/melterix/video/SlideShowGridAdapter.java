/*
 * Grid adapter for the slideshow screen that shows the static slideImages list, with each image
 * paired with a remove icon and the remaining cells shown as add cells. The grid never has fewer
 * than nine cells. Empty cells switch to a different background once the owner sets
 * emptyWarningShown.
 */
package app.melterix.video;

import app.melterix.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SlideShowGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	final VideoCreateSlideShowActivity owner;

	public SlideShowGridAdapter(VideoCreateSlideShowActivity activity, Context context) {
		owner = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Below nine images the grid shows nine cells; from nine up, the count rounds up to the
		// next multiple of three plus one row if already exact. For example, 9, 10 and 11 images
		// all give 12 cells, and 12 images give 15, so at least one add cell always remains.
		return VideoCreateSlideShowActivity.slideImages.size() >= 9 ? VideoCreateSlideShowActivity.slideImages.size() + (3 - (VideoCreateSlideShowActivity.slideImages.size() % 3)) : 9;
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
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new cell is inflated only when none is recycled; both branches below reset the image,
		// icons and label because recycled cells keep their earlier state.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
			convertView.setTag(R.id.removeChangeIcon, convertView.findViewById(R.id.removeChangeIcon));
			convertView.setTag(R.id.secondTextView, convertView.findViewById(R.id.secondTextView));
		}
		ImageView removeChangeIcon = convertView.findViewById(R.id.removeChangeIcon);
		ImageView imageView = convertView.findViewById(R.id.picture);
		TextView secondText = convertView.findViewById(R.id.secondTextView);
		if (imageView == null) {
		} else {
			// Image cells show the picture with the remove icon; the duration label is GONE in
			// both branches, since slides have no length of their own here.
			if (index < VideoCreateSlideShowActivity.slideImages.size()) {
				imageView.setImageBitmap(VideoCreateSlideShowActivity.slideImages.get(index));
				removeChangeIcon.setImageResource(R.mipmap.ic_remove_circle_outline_white_36dp);
				removeChangeIcon.setVisibility(View.VISIBLE);
				secondText.setVisibility(View.GONE);
			} else {
				// Add cells hide the icon with GONE, unlike the mosaic grid, which keeps the space
				// with INVISIBLE.
				imageView.setImageResource(R.mipmap.ekle_butonu);
				removeChangeIcon.setVisibility(View.GONE);
				secondText.setVisibility(View.GONE);
				// After the owner sets emptyWarningShown, empty cells use the unselected
				// background instead of gridbackground.
				if (owner.emptyWarningShown) {
					imageView.setBackgroundResource(R.color.grid_item_image_unselected_background);
				} else {
					imageView.setBackgroundResource(R.color.gridbackground);
				}
			}
		}
		return convertView;
	}
}
