/*
 * Grid adapter for the join-mosaic screen with exactly four cells. Cell i shows clip i's
 * thumbnail, duration and a change icon when VideoEditorUtil holds a clip at that index. Otherwise
 * it shows the add image with icon and label hidden, and a different background once the owner has
 * set emptyWarningShown.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class JoinMosaicAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	final VideoJoinMosaicActivity owner;

	public JoinMosaicAdapter(VideoJoinMosaicActivity activity, Context context) {
		owner = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed at four cells, so clips at index 4 or above are never shown.
		return 4;
	}

	@Override
	public Object getItem(int i) {
		// Items aren't exposed; JoinMosaicItemClickListener works from the position alone.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled view is passed in. Recycled cells keep the
		// state of their previous binding, so both branches below set visibility and image
		// explicitly.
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
			// A clip is shown only when its index is below the count and its info is non-null:
			// with two clips, cells 0 and 1 show clips and cells 2 and 3 show the add image.
			if (index < VideoEditorUtil.getCount() && VideoEditorUtil.getInfo(index) != null) {
				imageView.setImageBitmap(VideoEditorUtil.getInfo(index).getThumbnail());
				secondText.setText(TimeFormat.formatSeconds(VideoEditorUtil.getInfo(index).getDurationSeconds()));
				// Filled cells get the renew icon; tapping any cell goes through
				// JoinMosaicItemClickListener, which picks a video for that position.
				removeChangeIcon.setImageResource(R.mipmap.ic_autorenew_white_24dp);
				removeChangeIcon.setVisibility(View.VISIBLE);

				secondText.setVisibility(View.VISIBLE);

			} else {
				imageView.setImageResource(R.mipmap.ekle_butonu);
				// INVISIBLE rather than GONE keeps the icon's and label's space, so empty and
				// filled cells lay out the same way.
				removeChangeIcon.setVisibility(View.INVISIBLE);
				secondText.setVisibility(View.INVISIBLE);
				// After the owner sets emptyWarningShown, empty cells use the unselected
				// background instead of the normal one.
				if (owner.emptyWarningShown) {
					imageView.setBackgroundResource(R.color.grid_item_image_unselected_background);
				} else {
					imageView.setBackgroundResource(R.color.grid_item_image_background);
				}
			}
		}

		return convertView;
	}
}
