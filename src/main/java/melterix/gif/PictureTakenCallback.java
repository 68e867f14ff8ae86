/*
 * Decodes each captured picture into a bitmap and appends it to the camcorder's frames. It then
 * restores the normal preview border, restarts the preview and sets isReady, so the next timer
 * tick may take another picture.
 */
package melterix.gif;

import app.melterix.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
    final GifCamcorderActivity activity;

    PictureTakenCallback(GifCamcorderActivity activity) {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            // A null buffer adds no frame, but the border, preview and isReady are still reset, so
            // capture continues.
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                activity.frames.add(bitmap);
            }
            activity.cameraPreview.setBackgroundResource(R.drawable.unselectedborder);
            // Taking the picture stopped the preview; the next picture needs it running.
            camera.startPreview();
            activity.isReady = true;
        } catch (OutOfMemoryError error) {
            activity.recordingStopped = true;
            activity.stopRecording();
            activity.cameraPreview.setBackgroundResource(R.drawable.unselectedborder);
        }
    }

}
