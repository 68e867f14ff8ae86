/*
 * Reacts only to user drags and treats the slider position as a frame index. It fetches that frame
 * from the shared GIF info and displays it, keeping currentFrame and bitmap in step with what is
 * shown.
 */
package melterix.gif;

import android.widget.SeekBar;

class ImageCaptureSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GifImageCaptureActivity activity;

    ImageCaptureSeekListener(GifImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.currentFrame = progress;
            activity.bitmap = GifEditorActivity.getGifInfo().getFrame(activity.currentFrame);
            activity.imageView.setImageBitmap(activity.bitmap);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
