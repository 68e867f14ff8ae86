/*
 * A tap at or past the clip count opens the video picker, and a tap on a filled cell removes that
 * clip and refreshes the grid; with 3 clips, position 3 picks and position 1 removes.
 */
package app.melterix.video;

import melterix.util.VideoEditorUtil;

import android.view.View;
import android.widget.AdapterView;

class MergeItemClickListener implements AdapterView.OnItemClickListener {
	final VideoCreateMergeActivity owner;

	MergeItemClickListener(VideoCreateMergeActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (VideoEditorUtil.getCount() <= position) {
			owner.pickVideos();
		} else {
			VideoEditorUtil.removePath(position);
			owner.adapter.notifyDataSetChanged();
		}
	}
}
