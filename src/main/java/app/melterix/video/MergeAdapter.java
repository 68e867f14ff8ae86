/*
 * Feeds the merge grid from VideoEditorUtil: cells below its clip count show a clip's thumbnail,
 * duration and remove icon, and the later cells show the add button. The count and contents are
 * read again on every call, so the grid always reflects the current clips. owner.noVideos picks
 * the background of the empty cells.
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

/**
 * Grid of the clips to merge plus empty "add" cells.
 */
public class MergeAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	final VideoCreateMergeActivity owner;

	public MergeAdapter(VideoCreateMergeActivity activity, Context context) {
		owner = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// As the slideshow grid: at least 9 cells, always with room for one more clip.
		int count = VideoEditorUtil.getCount();
		// From 9 clips up, the count rounds to the next multiple of 3 and leaves at least one
		// empty cell: 9 gives 12, 10 gives 12, 12 gives 15. Below 9 clips it is 9.
		return count >= 9 ? count + (3 - (count % 3)) : 9;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
		}
		ImageView removeChangeIcon = convertView.findViewById(R.id.removeChangeIcon);
		ImageView imageView = convertView.findViewById(R.id.picture);
		TextView secondText = convertView.findViewById(R.id.secondTextView);
		// Recycled cells keep their old state, so each branch sets every view's image, visibility
		// and background.
		if (index < VideoEditorUtil.getCount()) {
			imageView.setImageBitmap(VideoEditorUtil.getInfo(index).getThumbnail());
			secondText.setText(TimeFormat.formatSeconds(VideoEditorUtil.getInfo(index).getDurationSeconds()));
			removeChangeIcon.setImageResource(R.mipmap.ic_remove_circle_outline_white_36dp);
			removeChangeIcon.setVisibility(View.VISIBLE);
			secondText.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.color.grid_item_image_background);
		} else {
			imageView.setImageResource(R.mipmap.ekle_butonu);
			removeChangeIcon.setVisibility(View.GONE);
			secondText.setVisibility(View.GONE);
			// Empty cells turn to the warning background when OK was pressed with too few clips.
			if (owner.noVideos) {
				imageView.setBackgroundResource(R.color.grid_item_image_unselected_background);
			} else {
				imageView.setBackgroundResource(R.color.gridbackground);
			}
		}
		return convertView;
	}
}
