/*
 * Previews the shared GIF and lets the user pick a scale with a slider before the GIF is resized.
 * updateSizes turns the slider position into a new pixel-size text and an estimated file-size
 * text. The seek listener calls it and copies both strings into the two labels, and onCreate does
 * the same once for the starting position. When processing starts, the progress dialog's maximum
 * covers 100 steps per frame plus a fixed 100, and runProcessing sets that 100 before the resize
 * begins.
 */
package melterix.gif;

import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import aaaee.video2me.gif.library.GifMovieView;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.DecimalFormat;

public class GifResizeActivity extends AbstractVideoActivity {


    TextView discSizeView;
    TextView screenSizeView;
    SeekBar slider;
    private int progress;
    private GifMovieView movieView;
    String screenSizeText;
    String discSizeText;
    DecimalFormat sizeFormat = new DecimalFormat("####.##MB");





    private SeekBar.OnSeekBarChangeListener seekListener = new ResizeSeekBarListener(this);

    final void updateSizes() {
        progress = slider.getProgress();
        // Positions below 10 are raised to 10, so the ratio used is never below 0.1.
        if (progress < 10) {
            progress = 10;
        }
        // This is float division, so progress 50 gives a ratio of 0.5.
        float ratio = Float.valueOf(progress) / 100;
        // the estimated file size is reduced further for smaller scales
        float sizeRatio = 1;
        // For example, progress 50 falls in the under-60 band, so a file size of 4 becomes 4 × 0.5
        // × 0.75 = 1.5. Progress of 95 and above keeps sizeRatio at 1.
        if (progress < 40) {
            sizeRatio = 0.60f;
        } else if (progress < 60) {
            sizeRatio = 0.75f;
        } else if (progress < 85) {
            sizeRatio = 0.9f;
        } else if (progress < 95) {
            sizeRatio = 0.95f;
        }

        // The size is scaled by ratio once, not by its square, and is formatted with at most two
        // decimals and the MB suffix.
        discSizeText = sizeFormat.format(GifEditorActivity.getGifInfo().getFileSize() * ratio * sizeRatio);
        // runProcessing passes this same text to the resize, so the label and the output size come
        // from one value.
        screenSizeText = GifEditorActivity.getGifInfo().getScaledSizeText(ratio, "x");
    }





    @Override
    public int getExtraProgress() {
        return 100;
    }


    @Override
    public void onProcessStarted() {
        // For example, a 20-frame GIF gives a maximum of 2000 + 100 = 2100.
        progressDialog.setMax(100 * GifEditorActivity.getGifInfo().getFrameCount() + getExtraProgress());
    }

    @Override
    public void runProcessing() {
        // The bar starts at the 100 extra steps, and the per-frame work fills the rest.
        progressDialog.setProgress(100);
        movieView.a();
        VideoEditorUtil.resizeGif(this, screenSizeText, progressDialog, this, getExtraProgress(), GifEditorActivity.getGifInfo().getGif());
    }

    @Override
    public VideoView getVideoView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_resize_activity);
        setupPlayer(this, false, false, false);
        movieView = findViewById(R.id.gif_resize_view);
        movieView.a(GifEditorActivity.getGifInfo().getGif());
        sizeFormat.setMaximumFractionDigits(2);
        slider = findViewById(R.id.slider);
        slider.setOnSeekBarChangeListener(seekListener);
        // This must run before the labels are set, because it fills the two strings they display.
        updateSizes();
        screenSizeView = findViewById(R.id.gifScreenSize);
        screenSizeView.setText(screenSizeText);
        discSizeView = findViewById(R.id.gifDiscSize);
        discSizeView.setText(discSizeText);

    }



}
