/*
 * Shows the session's image above a row of filter buttons, each showing its filter applied to a
 * 96x96 thumbnail, and applies the chosen filter at full size on a background thread. setupViews
 * builds a non-cancellable progress dialog, wires the strength slider and calls previewFilters,
 * which fills every button and then fakes a click on colorFilterCommand4. onClick sends any id
 * other than OK and cancel to createFilter, keeps the result in currentFilter and calls
 * applyFilter, which shows the dialog and starts ImageFilterApplyTask. OK saves the session
 * result; both buttons open the editor.
 */
package melterix.image.activity;

import app.melterix.R;
import aaaee.melterix.image.filter.BlurFilter;
import aaaee.melterix.image.filter.ChannelFilter;
import aaaee.melterix.image.filter.FlipFilter;
import aaaee.melterix.image.filter.GammaFilter;
import aaaee.melterix.image.filter.GrayscaleFilter;
import aaaee.melterix.image.filter.HueFilter;
import aaaee.melterix.image.filter.ImageFilter;
import aaaee.melterix.image.filter.InvertFilter;
import aaaee.melterix.image.filter.PosterizeFilter;
import aaaee.melterix.image.filter.RgbGainFilter;
import aaaee.melterix.image.filter.RoundedCornerFilter;
import aaaee.melterix.image.filter.ToneFilter;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.ImageSession;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.bb;
import android.support.v7.a.u;
import android.view.Display;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ImageFilterActivity extends u implements View.OnClickListener {
    /**
     * Buttons previewFilters fills with thumbnails; each id needs a matching case in createFilter,
     * which returns null for ids it does not know.
     */
    public static final Integer[] filterCommandIds = new Integer[] {
            R.id.gaussianBlurCommand,
            R.id.grayscaleCommand,
            R.id.tintCommand,
            R.id.blackFrameCommand,
            R.id.colorBoostCommandRed,
            R.id.colorBoostCommandGreen,
            R.id.colorBoostCommandBlue,
            R.id.colorFilterCommand1,
            R.id.colorFilterCommand2,
            R.id.colorFilterCommand3,
            R.id.colorFilterCommand4,
            R.id.decreaseColorDepthCommand,
            R.id.gammaCorrectionCommand,
            R.id.invertColorCommand,
            R.id.mirrorCommand,
            R.id.sepiaCommand1,
            R.id.sepiaCommand2,
            R.id.sepiaCommand3,
            R.id.sepiaCommand4
    };

    ProgressDialog progressDialog;

    ImageSession imageState;
    ImageView imageView;
    /**
     * Package-private, together with imageView, imageState, progressDialog and currentFilter, so
     * helpers in this package that are built with this activity, such as ImageFilterApplyTask and
     * ImageFilterSeekListener, can reach them.
     */
    SeekBar strengthSlider;

    private View clickedView;

    private View selectedLayout;
    /**
     * Holds the highlighted option so its border can be cleared on the next selection; it starts
     * null, so the first selection only sets a border.
     */
    private View previousLayout;

    ImageFilter currentFilter;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ImageFilterSeekListener(this);

    private void setupViews() {
        this.imageState = ImageSession.getInstance();
        this.imageView = this.findViewById(R.id.image_view);

        this.progressDialog = new ProgressDialog( this );
        this.progressDialog.setTitle( "" );
        this.progressDialog.setMessage(getString(R.string.processing_image));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);

        strengthSlider = this.findViewById(R.id.slider);
        strengthSlider.setOnSeekBarChangeListener(seekBarListener);

        this.previewFilters();
    }

    /**
     * Building a filter also resets the strength slider to 50 and highlights and scrolls to the
     * option's layout. Because previewFilters calls this for every id, the last one in
     * filterCommandIds, sepiaCommand4, is highlighted before the faked click moves the highlight
     * to colorFilterCommand4. An unknown id returns null and leaves the highlight alone, but the
     * slider is still reset.
     */
    private ImageFilter createFilter(int id) {
        strengthSlider.setProgress(50);

        ImageFilter filter;
        switch (id) {
            case R.id.gaussianBlurCommand:
                selectFilterOption(R.id.gaussianBlurLayout);
                filter = new BlurFilter();
                break;
            case R.id.decreaseColorDepthCommand:
                selectFilterOption(R.id.decreaseColorDepthLayout);
                filter = new PosterizeFilter(128);
                break;
            case R.id.colorBoostCommandBlue:
                selectFilterOption(R.id.colorBoostBlueLayout);
                filter = new ChannelFilter(0xFF0000FF);
                break;
            case R.id.colorBoostCommandGreen:
                selectFilterOption(R.id.colorBoostGreenLayout);
                filter = new ChannelFilter(0xFF00FF00);
                break;
            case R.id.colorBoostCommandRed:
                selectFilterOption(R.id.colorBoostRedLayout);
                filter = new ChannelFilter(0xFFFF0000);
                break;
            case R.id.invertColorCommand:
                selectFilterOption(R.id.invertColorLayout);
                filter = new InvertFilter();
                break;
            case R.id.sepiaCommand1:
                selectFilterOption(R.id.sepia1Layout);
                filter = new ToneFilter(2.0, 1.0, 0.0, 20);
                break;
            case R.id.sepiaCommand2:
                selectFilterOption(R.id.sepia2Layout);
                filter = new ToneFilter(2.0, 2.0, 0.0, 20);
                break;
            case R.id.sepiaCommand3:
                selectFilterOption(R.id.sepia3Layout);
                filter = new ToneFilter(1.62, 0.78, 1.21, 20);
                break;
            case R.id.sepiaCommand4:
                selectFilterOption(R.id.sepia4Layout);
                filter = new ToneFilter(1.62, 1.28, 1.01, 45);
                break;
            case R.id.grayscaleCommand:
                selectFilterOption(R.id.grayscaleLayout);
                filter = new GrayscaleFilter();
                break;
            case R.id.gammaCorrectionCommand:
                selectFilterOption(R.id.gammaCorrectionLayout);
                filter = new GammaFilter(0.6, 0.5, 0.7);
                break;
            case R.id.mirrorCommand:
                selectFilterOption(R.id.mirrorLayout);
                filter = new FlipFilter();
                break;
            case R.id.tintCommand:
                selectFilterOption(R.id.tintLayout);
                filter = new HueFilter(0);
                break;
            case R.id.blackFrameCommand:
                selectFilterOption(R.id.blackFrameLayout);
                filter = new RoundedCornerFilter();
                break;
            case R.id.colorFilterCommand1:
                selectFilterOption(R.id.colorFilter1Layout);
                filter = new RgbGainFilter(1.1, 0.7, 0.7);
                break;
            case R.id.colorFilterCommand2:
                selectFilterOption(R.id.colorFilter2Layout);
                filter = new RgbGainFilter(0.7, 1.1, 0.7);
                break;
            case R.id.colorFilterCommand3:
                selectFilterOption(R.id.colorFilter3Layout);
                filter = new RgbGainFilter(0.7, 0.7, 1.1);
                break;
            case R.id.colorFilterCommand4:
                selectFilterOption(R.id.colorFilter4Layout);
                filter = new RgbGainFilter(1.3, 1.1, 0.8);
                break;
            default:
                filter = null;
                break;
        }

        return filter;
    }

    /**
     * Shows the full source, then builds one 96x96 thumbnail and passes that same thumbnail to
     * each button's filter process call. The loop goes through createFilter, so each step also
     * moves the highlight and resets the slider.
     */
    private void previewFilters() {

        this.imageView.setImageBitmap(imageState.getSourceBitmap());
        Bitmap thumbnail = BitmapUtil.scaleBitmap(imageState.getSourceBitmap(), 96, 96, false);

        // Each filter button shows the filter applied to a small thumbnail
        for (int filterId : ImageFilterActivity.filterCommandIds) {
            ((ImageView) this.findViewById(filterId)).setImageBitmap(this.createFilter(filterId).process(thumbnail));
        }

        // Goes through onClick's default branch, so the session image is filtered at full size as
        // soon as the screen opens.
        this.onClick(findViewById(R.id.colorFilterCommand4));
    }

    /**
     * The dialog cannot be cancelled, so it stays on screen until something dismisses it; the work
     * runs on its own thread rather than the UI thread.
     */
    final void applyFilter() {
        this.progressDialog.show();

        new Thread( new ImageFilterApplyTask(this) ).start();
    }

    /**
     * Moves the selected border from the previous option to the new one, then scrolls the bottom
     * row so the new option sits in the middle of the screen.
     */
    private void selectFilterOption(int layoutId) {
        selectedLayout = this.findViewById(layoutId);

        selectedLayout.setBackgroundResource(R.drawable.selectedborder);
        if (previousLayout != null)
            previousLayout.setBackgroundResource(R.drawable.unselectedborder);
        previousLayout = selectedLayout;

        // Scroll so that the selected option is centered on screen
        HorizontalScrollView scrollView = this.findViewById(R.id.bottom_options);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Example: screen width 1080 and option width 200 give offset 440, so an option whose left
        // edge is at 1500 scrolls to 1060 and appears from 440 to 640, centred on 540. A view that
        // has not been laid out yet, as during onCreate, reports 0 for its width and left edge.
        int offset = (size.x - selectedLayout.getWidth()) / 2;
        scrollView.smoothScrollTo(selectedLayout.getLeft() - offset, selectedLayout.getTop());
    }

    /**
     * Nothing is re-applied here; the saved result is whatever the last apply task left in the
     * session.
     */
    private void saveAndOpenEditor() {
        imageState.saveResult(this, null);
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    private void returnToEditor() {
        Intent intent = new Intent(this, ImageEditorActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    /**
     * Also called directly by previewFilters; any id other than OK and cancel is treated as a
     * filter button.
     */
    @Override
    public void onClick(View view) {
        this.clickedView = view;

        switch (this.clickedView.getId()) {
            case R.id.cancel_button:
                this.returnToEditor();
                break;
            case R.id.ok_button:
                this.saveAndOpenEditor();
                break;
            default:
                // currentFilter is set before the thread starts, so the task can read the filter
                // chosen by this click; for an unknown id it is null.
                currentFilter = this.createFilter(this.clickedView.getId());
                this.applyFilter();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_filter_activity);

        this.setupViews();

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));
    }
}
