/*
 * Builds a slideshow video from images the user picks, with an optional audio track. Picked images
 * are loaded, squared to 640 and kept in the static slideImages list, which the grid adapter
 * shows. The seek bar sets how many seconds each picture lasts. When processing runs,
 * onProcessStarted duplicates the last image and sizes the progress bar. runProcessing then saves
 * every image as a numbered PNG, hands the name pattern to the slideshow encoder and drops the
 * duplicate. Request codes 6 and 7 link pickImages and pickAudio to the matching branches of
 * onActivityResult.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.IntentUriParser;
import melterix.util.TimeFormat;
import melterix.util.UriResolver;
import melterix.util.VideoEditorUtil;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoCreateSlideShowActivity extends AbstractVideoActivity {

	/**
	 * The list is static, so every instance shares it and it outlives the activity; onBackPressed
	 * and clearImages empty it.
	 */
	static List<Bitmap> slideImages = new ArrayList<>();
	GridView gridView;
	SlideShowGridAdapter adapter;
	AlertDialog tooMuchDialog;

	SeekBar durationSeekBar;
	TextView perPictureSecondText;

	ImageButton voiceSelectedButton;
	ImageButton noVoiceButton;

	/**
	 * Set when processing is refused for an empty list and cleared once images arrive; each change
	 * is followed by notifyDataSetChanged so the grid can redraw.
	 */
	boolean emptyWarningShown = false;

	/**
	 * Starts at 3. After each image pick it is copied from the seek bar with a floor of 1, so a
	 * bar at 0 gives 1 second.
	 */
	int secondsPerPicture = 3;
	String audioPath = null;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SlideShowSeekListener(this);

	/**
	 * An image that fails with an IOException is logged and skipped, so the list can end up
	 * shorter than the number of picked items.
	 */
	public static void addImage(Context context, Uri imageUri) {
		try {
			slideImages.add(BitmapUtil.makeSquare640(context, BitmapUtil.loadCorrectedBitmap(context, imageUri), true));
		} catch (IOException e) {
			Log.e("Video", "addImage Slideshow" + e.getMessage());
		}
	}

	public static void clearImages() {
		slideImages.clear();
	}

	final void pickImages() {
		Intent pictureIntent = new Intent();
		pictureIntent.setType("image/*");
		pictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(pictureIntent, getResources().getString(R.string.select_picture)), 6);
	}

	final void pickAudio() {
		Intent audioIntent = new Intent();
		audioIntent.setType("audio/*");
		audioIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		audioIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(audioIntent, getResources().getString(R.string.select_audio)), 7);
	}

	/**
	 * This is 100 units per image plus 100. Once onProcessStarted has added the duplicate, it
	 * equals the progress reached when all PNGs are saved.
	 */
	@Override
	public int getExtraProgress() {
		return (slideImages.size() + 1) * 100;
	}

	@Override
	public void onProcessStarted() {
		// Needs at least one image, since get(size - 1) throws on an empty list. The last image is
		// appended again and removed at the end of runProcessing. Example: 3 picked images become
		// 4, and at 3 seconds each the maximum is 4 × 3 × 100 + 5 × 100 = 1700.
		slideImages.add(slideImages.get(slideImages.size() - 1));
		progressDialog.setMax((slideImages.size() * secondsPerPicture * 100) + getExtraProgress());
	}

	@Override
	public void runProcessing() {
		// Progress starts at 100 and rises by 100 per saved file. With 4 entries the last step
		// sets 500, which matches getExtraProgress.
		progressDialog.setProgress(100);
		for (int i = 0; i < slideImages.size(); i++) {
			// These file names must follow the "img-melterix%d.png" pattern that is handed to
			// makeImageSlideshow below.
			VideoEditorUtil.addTempFile(SaveToStorageUtil.saveBitmap(slideImages.get(i), "img-melterix" + i + ".png", this));
			progressDialog.setProgress((i + 2) * 100);
		}

		// The count passed in includes the duplicated last image.
		VideoEditorUtil.makeImageSlideshow(this, progressDialog, this, secondsPerPicture, slideImages.size(), SaveToStorageUtil.getPicturesPath() + "/img-melterix%d.png", audioPath, getExtraProgress());
		// The copy of the last image served this run only.
		slideImages.remove(slideImages.size() - 1);

	}

	@Override
	protected boolean isReadyToProcess() {
		if (slideImages.size() <= 0) {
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
		// Any exception while handling a result, including one from the superclass call, shows the
		// memory dialog instead of crashing.
		try {
			super.onActivityResult(requestCode, resultCode, resultIntent);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case 6:
						List<Uri> items = IntentUriParser.parseUris(resultIntent);
						for (Uri item : items) {
							addImage(this, item);
						}
						if (durationSeekBar.getProgress() < 1) {
							secondsPerPicture = 1;
						} else {
							secondsPerPicture = durationSeekBar.getProgress();
						}
						emptyWarningShown = false;
						adapter.notifyDataSetChanged();
						new Thread(new SlideShowScrollToLastVisibleTask(this)).start();
						break;
					case 7:
						// The result intent is turned into a URI string and resolved to a file
						// path. The voice-selected button then replaces the no-voice one.
						audioPath = UriResolver.resolvePath(this, Uri.parse(resultIntent.toUri(0)));
						voiceSelectedButton.setVisibility(View.VISIBLE);
						noVoiceButton.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			tooMuchDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing here keeps the static list from carrying images into the next slideshow.
		slideImages.clear();
		bb.a(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_create_slideshow_activity);

		m().a(true);
		m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

		gridView = findViewById(R.id.gridview);
		adapter = new SlideShowGridAdapter(this, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new SlideShowItemClickListener(this));

		setupPlayer(this, false, false, false);

		emptyWarningShown = false;

		durationSeekBar = findViewById(R.id.slideshow_slider);
		durationSeekBar.setOnSeekBarChangeListener(seekBarListener);

		perPictureSecondText = findViewById(R.id.slideshow_per_picture_second);
		perPictureSecondText.setText(TimeFormat.formatSeconds(durationSeekBar.getProgress()));

		voiceSelectedButton = findViewById(R.id.voice_selected_button);
		voiceSelectedButton.setOnClickListener(new VoiceSelectedClickListener(this));
		noVoiceButton = findViewById(R.id.no_voice_button);
		noVoiceButton.setOnClickListener(new NoVoiceClickListener(this));

		// On a new instance audioPath is still null, so this shows the no-voice button.
		if (audioPath == null) {
			voiceSelectedButton.setVisibility(View.GONE);
			noVoiceButton.setVisibility(View.VISIBLE);
		} else {
			voiceSelectedButton.setVisibility(View.VISIBLE);
			noVoiceButton.setVisibility(View.GONE);
		}

		AlertDialog.Builder tooMuchBuilder = new AlertDialog.Builder(this);
		tooMuchBuilder.setTitle(getString(R.string.memory)).setMessage(getString(R.string.tooMuchPictureVideo));

		tooMuchBuilder.setPositiveButton(R.string.ok, new TooMuchDialogOkListener(this));

		tooMuchDialog = tooMuchBuilder.create();

		gridView.setSmoothScrollbarEnabled(true);
		new Thread(new SlideShowScrollToEndTask(this)).start();

	}

}
