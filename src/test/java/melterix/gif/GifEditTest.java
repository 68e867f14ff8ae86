/*
 * Robolectric tests that drive the GIF screens from their buttons to the file they write: picking
 * a GIF from the media store, resizing, rotating, capturing one frame, building a GIF from
 * pictures and recording one with the camera. Each test clicks a button, takes the Intent that
 * click started and builds the next activity from it, so every screen is opened the way the app
 * opens it. Output is written in the background, so tests block on Media.await or Media.awaitReady
 * before checking anything. The written file is then checked with ffprobe for its frame count and
 * with pixel comparisons for its content. GifEditorActivity's static GIF path and info, and
 * ShadowDialog's latest dialog, carry state from one step to the next.
 */
package melterix.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import aaaee.melterix.image.bitmap.ImageSession;
import aaaee.video2me.GifSelectionActivity;
import app.melterix.Media;
import app.melterix.MenuActivity;
import app.melterix.R;
import melterix.image.activity.ImageEditorActivity;

@RunWith(RobolectricTestRunner.class)
public class GifEditTest {

    /**
     * A 2-second 160x120 test pattern at 5 frames a second gives 10 frames, which is the count
     * every test expects in the output made from it.
     */
    static File gif(String name) {
        return Media.make(name, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=5:duration=2");
    }

    /**
     * getNextStartedActivity removes the Intent from the shadow's queue, so a later call sees the
     * next start. It gives null if the click started nothing.
     */
    static Intent open(Activity from, int button) {
        from.findViewById(button).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Sets the GIF as a pick would, and opens the editor's tool behind button. */
    static Intent openTool(File gif, int button) {
        GifEditorActivity.setGifPath(gif.getPath());
        // setup() runs create, start and resume, so the editor's buttons exist and can be clicked.
        return open(Robolectric.buildActivity(GifEditorActivity.class).setup().get(), button);
    }

    static int frames(File gif) throws Exception {
        // -count_frames decodes every frame of the first video stream, and csv=p=0 makes the
        // output the bare number of frames read. A file ffprobe cannot read prints no number, so
        // parseInt throws.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", gif.getPath()).start();
        return Integer.parseInt(new String(p.getInputStream().readAllBytes()).trim());
    }

    /** Pixels of two same-sized bitmaps that differ clearly. */
    static int differing(Bitmap a, Bitmap b) {
        // Sizes are compared as "WxH" strings so that a failure message shows both sizes.
        assertEquals(a.getWidth() + "x" + a.getHeight(), b.getWidth() + "x" + b.getHeight());
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A pixel counts only when its channel differences add up to more than 60, which
                // ignores encoding noise; alpha is not compared. For example (10,20,30) against
                // (40,50,60) adds up to 90 and counts.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 60) n++;
            }
        }
        return n;
    }

    static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, and createBitmap throws if the width or
        // height is zero, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void pickedGifPlaysInTheEditor() {
        File gif = gif("pick.gif");
        // A PNG is inserted next to the GIF so that a grid count of 1 shows only GIFs are listed.
        Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif, "image/gif", 160, 120, 0);
        File png = Media.make("still.png", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1");
        Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png, "image/png", 160, 120, 0);

        Intent pick = open(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.edit_gif_button);
        GifSelectionActivity selection = Robolectric.buildActivity(GifSelectionActivity.class, pick).setup().get();
        GridView grid = selection.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // The thumbnail in the first cell keeps the GIF's full 160-pixel width.
        assertEquals(160, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.picture)).getDrawable()).getBitmap().getWidth());
        grid.performItemClick(cell, 0, 0);
        // The loading dialog shows while the pick is processed in the background. The editor start
        // is awaited and the dialog must be gone by then.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Media.await(() -> shadowOf(selection).peekNextStartedActivity() != null);
        assertFalse(loading.isShowing());
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(GifEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gif.getPath(), GifEditorActivity.getGifInfo().getGif());
        // 5 frames a second for 2 seconds gives 10 frames.
        assertEquals(10, GifEditorActivity.getGifInfo().getFrameCount());

        GifEditorActivity editor = Robolectric.buildActivity(GifEditorActivity.class, next).setup().get();
        View view = editor.findViewById(R.id.gif_editor_view);
        Bitmap first = draw(view);
        // Compared with a blank bitmap of the same size, more than 1000 differing pixels shows
        // that a frame was actually drawn.
        assertTrue(differing(first, Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) > 1000);
        // At 5 frames a second each frame lasts 200 ms, so advancing the main looper's clock by
        // 250 ms must bring on at least one new frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(differing(first, draw(view)) > 0);
    }

    @Test
    public void resizeWritesTheScaledGif() throws Exception {
        GifResizeActivity resize = Robolectric.buildActivity(GifResizeActivity.class, openTool(gif("resize.gif"), R.id.resize_button)).setup().get();
        // 50 on the slider halves each side: 160x120 becomes 80x60.
        Media.slide(resize.slider, 50);
        assertEquals("80x60", ((TextView) resize.findViewById(R.id.gifScreenSize)).getText().toString());
        assertTrue(((TextView) resize.findViewById(R.id.gifDiscSize)).getText().toString().endsWith("MB"));
        resize.findViewById(R.id.ok_button).performClick();

        File out = Media.awaitReady();
        assertEquals("80x60", Media.size(out));
        assertEquals(10, frames(out));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the tasks the dialog's positive button posted, including the start of the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GifEditorActivity.class.getName(), shadowOf(resize).getNextStartedActivity().getComponent().getClassName());
        // The editor now works on the resized file instead of the one picked.
        assertEquals(out.getPath(), GifEditorActivity.getGifInfo().getGif());
    }

    @Test
    public void rotateRightTurnsTheGifClockwise() throws Exception {
        File gif = gif("rotate.gif");
        GifRotateActivity rotate = Robolectric.buildActivity(GifRotateActivity.class, openTool(gif, R.id.rotate_button)).setup().get();
        rotate.findViewById(R.id.rotate_right_button).performClick();
        rotate.findViewById(R.id.ok_button).performClick();

        File out = Media.awaitReady();
        // A quarter turn swaps the sides: 160x120 becomes 120x160.
        assertEquals("120x160", Media.size(out));
        assertEquals(10, frames(out));
        // decodeFile reads the first frame of each GIF.
        Bitmap in = BitmapFactory.decodeFile(gif.getPath());
        Bitmap turned = BitmapFactory.decodeFile(out.getPath());
        Matrix m = new Matrix();
        // On Android's y-down canvas a positive angle turns clockwise, so this matrix makes the
        // expected result.
        m.postRotate(90);
        assertTrue(differing(Bitmap.createBitmap(in, 0, 0, 160, 120, m, false), turned) < 200);
        // The screen showed the turn it wrote.
        assertTrue(differing(((BitmapDrawable) ((ImageView) rotate.findViewById(R.id.image_view)).getDrawable()).getBitmap(), turned) < 200);
        // This adds 180 to the 90 already set, making a 270-degree (counter-clockwise) turn, which
        // must differ clearly from the output.
        m.postRotate(180);
        assertTrue(differing(Bitmap.createBitmap(in, 0, 0, 160, 120, m, false), turned) > 1000);
    }

    @Test
    public void captureHandsTheChosenFrameToTheImageEditor() {
        File gif = gif("capture.gif");
        GifImageCaptureActivity capture = Robolectric.buildActivity(GifImageCaptureActivity.class, openTool(gif, R.id.capture_button)).setup().get();
        SeekBar slider = capture.findViewById(R.id.slider);
        // A maximum of 9 gives one slider position for each of the 10 frames, from index 0 to 9.
        assertEquals(9, slider.getMax());
        Media.slide(slider, 5);
        assertEquals(ImageEditorActivity.class.getName(), open(capture, R.id.ok_button).getComponent().getClassName());

        Bitmap saved = BitmapFactory.decodeFile(ImageSession.getInstance().getSavedPath());
        // select=eq(n\,5) keeps only frame index 5. The backslash escapes the comma inside the
        // filter expression.
        Bitmap frame5 = BitmapFactory.decodeFile(Media.make("frame5.png", "-i", gif.getPath(), "-vf", "select=eq(n\\,5)", "-frames:v", "1").getPath());
        Bitmap frame0 = BitmapFactory.decodeFile(Media.make("frame0.png", "-i", gif.getPath(), "-frames:v", "1").getPath());
        assertTrue(differing(frame5, saved) < 20);
        // The test pattern moves between frames, so frame 0 differs clearly from frame 5.
        assertTrue(differing(frame0, saved) > 100);
    }

    @Test
    public void gifFromPicturesHasOneFramePerPicture() throws Exception {
        Intent start = open(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.gif_from_pictures_button);
        GifCreateFromPicturesActivity maker = Robolectric.buildActivity(GifCreateFromPicturesActivity.class, start).setup().get();
        maker.findViewById(R.id.ok_button).performClick();
        // Pressing OK with no pictures shows no dialog at all and only sets noPictures.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(maker.noPictures);

        GridView grid = maker.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Tapping a cell starts a picture chooser for a result. That request is taken here so it
        // can be answered below.
        Intent chooser = shadowOf(maker).getNextStartedActivityForResult().intent;
        String[] colours = {"red", "green", "blue"};
        ClipData clip = null;
        for (String c : colours) {
            Uri uri = Uri.fromFile(Media.make(c + ".jpg", "-f", "lavfi", "-i", "color=c=" + c + ":size=320x240", "-frames:v", "1"));
            // The first Uri creates the ClipData and the others are added as items, giving three
            // 320x240 pictures in red, green and blue.
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // receiveResult delivers the chosen pictures to the activity's onActivityResult.
        shadowOf(maker).receiveResult(chooser, Activity.RESULT_OK, data);
        assertEquals(3, GifCreateFromPicturesActivity.pictures.size());
        Media.slide(maker.fpsSlider, 3);
        assertEquals("3", maker.fpsText.getText().toString());
        maker.findViewById(R.id.ok_button).performClick();

        File out = Media.awaitReady();
        // Three frames at 3 frames a second make 1.0 s, and the 320x240 pictures come out at
        // 640x640.
        assertEquals("640x640", Media.size(out));
        assertEquals(3, frames(out));
        assertEquals(1.0, Media.seconds(out), 0.05);
    }

    @Test
    public void gifCameraRecordsUntilTheFrameCount() throws Exception {
        Intent start = open(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.gif_camera_button);
        GifCamcorderActivity camera = showPreview(Robolectric.buildActivity(GifCamcorderActivity.class, start).setup().get());
        NumberPicker count = camera.findViewById(R.id.frame_count_picker);
        count.setValue(3);
        // NumberPicker.setValue does not notify its listener, so the change from 20 to 3 is
        // reported by hand.
        shadowOf(count).getOnValueChangeListener().onValueChange(count, 20, 3);
        View record = camera.findViewById(R.id.record_button);
        // The press alone starts recording; no release follows, so the run ends only by reaching
        // the frame count.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        File out = Media.awaitReady();
        // Camera frames are 320x240, turned upright and fitted to 640.
        assertEquals("480x640", Media.size(out));
        assertEquals(3, frames(out));
        // Three frames over 1.5 s means each frame lasts 0.5 s.
        assertEquals(1.5, Media.seconds(out), 0.05);
    }

    static GifCamcorderActivity showPreview(GifCamcorderActivity camera) {
        // The system creates the preview's surface; Robolectric's SurfaceView does not.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_surface)).getFakeSurfaceHolder();
        // Every registered callback is told the surface exists, and the activity then starts the
        // camera preview.
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        assertTrue(shadowOf(camera.camera).isPreviewing());
        return camera;
    }

    @Test
    public void releasingOrACancelledPressStopsEarly() throws Exception {
        // The same run is made once ending with a release and once with a cancelled press.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            GifCamcorderActivity camera = showPreview(Robolectric.buildActivity(GifCamcorderActivity.class).setup().get());
            View record = camera.findViewById(R.id.record_button);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Waiting for two frames makes sure recording is under way before the press ends.
            Media.await(() -> camera.frames.size() >= 2);
            // A capture tick still queued when the press ends must not start a second run.
            new Handler(Looper.getMainLooper()).post(camera.captureTask);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 0, 0, 0));
            // The frame count right after the press ends is what the file must hold, so no frame
            // may be added afterwards.
            int taken = camera.frames.size();

            File out = Media.awaitReady();
            assertEquals(taken, frames(out));
            // Output names go by the second; the next run may fall in the same one.
            out.delete();
            // This closes the dialog the run left open before the next run starts.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
