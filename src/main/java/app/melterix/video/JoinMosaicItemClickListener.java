/*
 * Tapping any mosaic cell, filled or empty, stores its position in the owner's clipIndex before
 * calling pickVideo.
 */
package app.melterix.video;

import android.view.View;
import android.widget.AdapterView;

class JoinMosaicItemClickListener implements AdapterView.OnItemClickListener {
	final VideoJoinMosaicActivity owner;

	JoinMosaicItemClickListener(VideoJoinMosaicActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.clipIndex = position;
		owner.pickVideo();
	}
}
