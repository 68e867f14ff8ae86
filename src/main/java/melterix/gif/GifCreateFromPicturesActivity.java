package melterix.gif;

import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import melterix.util.IntentUriParser;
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
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifCreateFromPicturesActivity extends AbstractVideoActivity {

    /**
     * Shared by every instance; only the back button and removals from the grid empty it.
     */
    static List<Bitmap> pictures = new ArrayList<>();
    GridView gridView;
    PictureGridAdapter adapter;
    AlertDialog tooMuchDialog;

    SeekBar fpsSlider;
    TextView fpsText;

    boolean noPictures = false;

    int fps = 2;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new FpsSeekBarListener(this);

    /**
     * Each picture is orientation-corrected and squared to 640, so all frames share one size. A
     * picture that cannot be loaded is logged and skipped.
     */
    private static void addPicture(Context context, Uri imageUri) {
        try {
            pictures.add(BitmapUtil.makeSquare640(context, BitmapUtil.loadCorrectedBitmap(context, imageUri), true));
        } catch (IOException e) {
            Log.e("Video", "addPicture Gif" + e.getMessage());
        }
    }

    /**
     * Request code 6 must match onActivityResult. Picking several pictures at once is allowed.
     */
    final void pickPictures() {
        Intent pictureIntent = new Intent();
        pictureIntent.setType("image/*");
        pictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pictureIntent, getResources().getString(R.string.select_picture)), 6);
    }

    @Override
    public int getExtraProgress() {
        // One 100-unit step per saved picture plus one more.
        return (pictures.size() + 1) * 100;
    }

    @Override
    public void onProcessStarted() {
        // The GIF lasts pictures / fps seconds, and ffmpeg reports 100 units a second.
        progressDialog.setMax((pictures.size() * 100 / fps) + getExtraProgress());
    }

    @Override
    public void runProcessing() {
        progressDialog.setProgress(100);
        // Numbered files left by an earlier run would be read on by the %d pattern.
        VideoEditorUtil.deleteTempFiles();
        for (int i = 0; i < pictures.size(); i++) {
            // These names must follow the "gif-melterix%d.png" pattern handed to imagesToGif below.
            VideoEditorUtil.addTempFile(SaveToStorageUtil.saveBitmap(pictures.get(i), "gif-melterix" + i + ".png", this));
            progressDialog.setProgress((i + 2) * 100);
        }

        VideoEditorUtil.imagesToGif(this, progressDialog, this, SaveToStorageUtil.getPicturesPath() + "/gif-melterix%d.png", fps, 0, getExtraProgress());
    }

    @Override
    protected boolean isReadyToProcess() {
        if (pictures.size() <= 0) {
            noPictures = true;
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
        try {
            super.onActivityResult(requestCode, resultCode, resultIntent);
            if (resultCode == RESULT_OK && requestCode == 6) {
                List<Uri> items = IntentUriParser.parseUris(resultIntent);
                for (Uri item : items) {
                    addPicture(this, item);
                }
                noPictures = false;
                adapter.notifyDataSetChanged();
                new Thread(new DelayedScrollRunnable(this)).start();
            }
        } catch (Exception e) {
            // Any failure here, mostly memory, shows the too-many-pictures dialog.
            tooMuchDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Empties the shared list so the next visit starts with no pictures.
        pictures.clear();
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_create_from_pictures_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        gridView = findViewById(R.id.gridview);
        adapter = new PictureGridAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        setupPlayer(this, false, false, false);

        noPictures = false;

        fpsSlider = findViewById(R.id.fps_slider);
        fpsSlider.setOnSeekBarChangeListener(seekBarListener);
        fpsSlider.setProgress(fps);

        fpsText = findViewById(R.id.fps);
        fpsText.setText(String.valueOf(fps));

        AlertDialog.Builder tooMuchBuilder = new AlertDialog.Builder(this);
        tooMuchBuilder.setTitle(getString(R.string.memory)).setMessage(getString(R.string.tooMuchPictureVideo));
        tooMuchBuilder.setPositiveButton(R.string.ok, new TooMuchDialogOkListener(this));
        tooMuchDialog = tooMuchBuilder.create();

        gridView.setSmoothScrollbarEnabled(true);
        new Thread(new DelayedScrollToEndRunnable(this)).start();
    }
}
