/*
 * Joins four picked videos into one video laid out as a four-panel grid. A clip chosen through
 * pickVideo replaces the slot at clipIndex. Processing is refused unless exactly four clips remain
 * after null slots are removed. runProcessing combines one frame from each clip into a 640 by 640
 * background, saves it as a temporary PNG and builds the grid video on it.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.UriResolver;
import melterix.util.VideoEditorUtil;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoJoinMosaicActivity extends AbstractVideoActivity {

	boolean emptyWarningShown = false;

	/**
	 * The slot in VideoEditorUtil that the next accepted pick replaces.
	 */
	int clipIndex;
	GridView gridView;
	JoinMosaicAdapter adapter;

	final void pickVideo() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 must match the case in onActivityResult. Picks from the user's video
		// store.
		startActivityForResult(intent, 2);
	}

	@Override
	public int getExtraProgress() {
		return 0;
	}

	@Override
	public void onProcessStarted() {

	}

	@Override
	public void runProcessing() {
		// No extra offset is added to the maximum here, since getExtraProgress returns 0.
		progressDialog.setMax(VideoEditorUtil.sumSeconds(4, 0) * 100);

		// Frames come from clips 0 to 3 in order, which relies on the four clips confirmed by
		// isReadyToProcess.
		Bitmap b1 = VideoEditorUtil.getInfo(0).getFrame();
		Bitmap b2 = VideoEditorUtil.getInfo(1).getFrame();
		Bitmap b3 = VideoEditorUtil.getInfo(2).getFrame();
		Bitmap b4 = VideoEditorUtil.getInfo(3).getFrame();
		Bitmap background = BitmapUtil.combineFour(b1, b2, b3, b4, 640, 640);
		String backgroundPath = SaveToStorageUtil.saveBitmap(background, "video_background.png", this);
		VideoEditorUtil.addTempFile(backgroundPath);
		VideoEditorUtil.makeFourPanelGrid(this, progressDialog, this, backgroundPath, getExtraProgress());
	}

	@Override
	protected boolean isReadyToProcess() {
		// Any count other than exactly 4 sets the warning flag, refreshes the grid and stops
		// processing.
		// Cells left empty before a picked one hold null slots, which getCount counts.
		VideoEditorUtil.removeNullPaths();
		if (VideoEditorUtil.getCount() != 4) {
			emptyWarningShown = true;
			adapter.notifyDataSetChanged();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public VideoView getVideoView() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					String path = UriResolver.resolvePath(this, Uri.parse(resultIntent.toUri(0)));
					// Only paths ending exactly in .mp4 or .3gp are accepted. The test is case
					// sensitive, so ".MP4" shows the format toast. A rejected path falls through
					// to the default branch, which only breaks.
					if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
						VideoEditorUtil.replacePath(clipIndex, path);
						emptyWarningShown = false;
						adapter.notifyDataSetChanged();
						break;
					} else {
						Toast.makeText(this, getString(R.string.videoFormatSupport), Toast.LENGTH_LONG).show();
					}
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_join_mosaic_activity);
		setupPlayer(this, false, false, false);

		m().a(true);

		gridView = findViewById(R.id.gridview);
		adapter = new JoinMosaicAdapter(this, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new JoinMosaicItemClickListener(this));
		// The warning flag starts cleared, so the grid first draws without the warning.
		emptyWarningShown = false;
		adapter.notifyDataSetChanged();

	}
}
