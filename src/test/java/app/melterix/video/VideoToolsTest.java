/*
 * Exercises the tools reached from the video editor's buttons: crop, rotate, resize, GIF
 * conversion, square conversion and frame capture. It also covers the processing dialog's hide and
 * cancel buttons, the error path, and the pickers that list saved outputs. openTool opens the
 * editor through VideoEditTest.openEditor, clicks a button and builds the activity from the intent
 * that click started. process presses OK, waits until either the ready or the error dialog shows,
 * requires the ready one, and returns the file at VideoEditorUtil's output path. Results are
 * checked on the written files through Media's size and probe helpers and VideoMetadata.
 */
package app.melterix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aaaee.melterix.image.bitmap.ImageSession;
import aaaee.video2me.AudioSelectionActivity;
import aaaee.video2me.GifSelectionActivity;
import aaaee.video2me.PictureSelectionActivity;
import aaaee.video2me.VideoSelectionActivity;
import aaaee.video2me.audio.VideoToAudioActivity;
import aaaee.video2me.ffmpeg.FFmpegWrapper;
import aaaee.video2me.image.view.CropImageView;
import app.melterix.Media;
import app.melterix.MenuActivity;
import app.melterix.R;
import melterix.audio.AudioEditorActivity;
import melterix.gif.GifEditorActivity;
import melterix.image.activity.ImageEditorActivity;
import melterix.util.VideoEditorUtil;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    /** Opens the tool from the video editor's button, as a user does. */
    static <T extends Activity> T openTool(File clip, int button, Class<T> tool) {
        // The class of the started intent is checked before anything is built, so the helper only
        // ever builds the tool it names.
        VideoEditorActivity editor = VideoEditTest.openEditor(clip);
        editor.findViewById(button).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(tool.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(tool, next).setup().get();
    }

    /**
     * Waiting on either dialog lets a failed run end the wait too; the assertion that follows then
     * turns that failure into a test failure instead of a timeout.
     */
    static File process(AbstractVideoActivity tool) {
        tool.findViewById(R.id.ok_button).performClick();
        Media.await(() -> tool.readyDialog.isShowing() || tool.errorDialog.isShowing());
        assertTrue(tool.readyDialog.isShowing());
        return new File(VideoEditorUtil.getOutputPath());
    }

    @Test
    public void cropWritesTheDraggedRectangle() {
        VideoCropActivity crop = openTool(Media.video("crop.mp4", 2, 0), R.id.crop_button, VideoCropActivity.class);
        CropImageView view = crop.findViewById(R.id.image_view);
        float[] m = new float[9];
        // Android's matrix values hold the x scale at 0, the y scale at 4 and the translations at
        // 2 and 5. Frame point (x, y) therefore sits at view point (x*m[0]+m[2], y*m[4]+m[5]),
        // which is how the drag targets below are computed.
        view.getImageMatrix().getValues(m);
        // The bottom right corner dragged to the frame's point (200, 160), the top left to (40, 20).
        Media.drag(view, 320 * m[0] + m[2], 240 * m[4] + m[5], 200 * m[0] + m[2] + 0.5f, 160 * m[4] + m[5] + 0.5f);
        // The top left drag starts at the translation alone, the view position of frame point (0,
        // 0), where the rectangle's corner still is after the first drag.
        Media.drag(view, m[2], m[5], 40 * m[0] + m[2] + 0.5f, 20 * m[4] + m[5] + 0.5f);
        Rect roi = view.getRegionOfInterest();
        assertEquals(new Rect(40, 20, 200, 160), roi);
        // The output size follows from the rectangle: 200 - 40 = 160 wide and 160 - 20 = 140 high.
        assertEquals("160x140", Media.size(process(crop)));
    }

    @Test
    public void rotateTagsTheChosenAngle() {
        VideoRotateActivity rotate = openTool(Media.video("rotate.mp4", 2, 90), R.id.rotate_button, VideoRotateActivity.class);
        rotate.findViewById(R.id.rotate_right_button).performClick();
        rotate.findViewById(R.id.rotate_right_button).performClick();
        rotate.findViewById(R.id.rotate_left_button).performClick();
        File out = process(rotate);
        // 90 from the source, then right, right and left: 180.
        assertEquals(180, new melterix.util.VideoMetadata(out.getPath()).getRotation());
        // Only the rotation tag changes, so the stored frame keeps the source's 320x240.
        assertEquals("320x240", Media.size(out));
    }

    @Test
    public void resizeAtHalfShowsAndWritesTheScaledSize() {
        VideoResizeActivity resize = openTool(Media.video("resize.mp4", 2, 0), R.id.resize_button, VideoResizeActivity.class);
        // At 50 the label shows half of 320x240.
        Media.slide(resize.slider, 50);
        assertEquals("160x120", ((TextView) resize.findViewById(R.id.videoScreenSize)).getText().toString());
        // The expected label is the source's length in units of 1048576 bytes, scaled by 0.5 and
        // 0.75. It is formatted with the same DecimalFormat pattern, so it follows the real file
        // size rather than a fixed number.
        float mb = new File(VideoEditorUtil.getSourcePath()).length() / 1048576f * 0.5f * 0.75f;
        assertEquals(new java.text.DecimalFormat("####.##MB").format(mb), ((TextView) resize.findViewById(R.id.videoDiscSize)).getText().toString());
        assertEquals("160x120", Media.size(process(resize)));
    }

    @Test
    public void toGifWritesTheChosenRateAndOpensTheGifEditor() {
        VideoConvertGifActivity gif = openTool(Media.video("togif.mp4", 2, 0), R.id.convert_gif_button, VideoConvertGifActivity.class);
        // The rate label follows the slider value directly, and the written stream's average rate
        // must read 4/1.
        Media.slide(gif.fpsSlider, 4);
        assertEquals("4", gif.fpsText.getText().toString());
        File out = process(gif);
        assertTrue(out.getName().endsWith(".gif"));
        assertEquals("4/1", Media.probe(out, "stream=avg_frame_rate", "v:0"));
        // Confirming the ready dialog opens the GIF editor with the new file set as its GIF.
        gif.readyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GifEditorActivity.class.getName(), shadowOf(gif).getNextStartedActivity().getComponent().getClassName());
        assertEquals(out.getPath(), GifEditorActivity.getGifInfo().getGif());
    }

    @Test
    public void squareShowsAPreviewAndWrites640() {
        VideoConvertInstagramActivity square = openTool(Media.video("square.mp4", 2, 0), R.id.convert_video_instagram_button, VideoConvertInstagramActivity.class);
        // The preview bitmap is already 640x640 before any processing, the same size the output
        // must have.
        Bitmap preview = ((BitmapDrawable) ((ImageView) square.findViewById(R.id.image_instagram_view)).getDrawable()).getBitmap();
        assertEquals(640, preview.getWidth());
        assertEquals(640, preview.getHeight());
        assertEquals("640x640", Media.size(process(square)));
    }

    /** The displayed frame of a tool's output has the red corner at its top right, as the rotated source shows it. */
    static void assertUpright(File out, int x, int y) {
        // Takes the pixel at (x, y) and its mirror across the frame's vertical centre line. The
        // first must read red (red above 200, blue below 60) and the mirror blue, so a frame left
        // turned or flipped fails. Callers pass an x near the right edge and a y near the top.
        Bitmap frame = new melterix.util.VideoMetadata(out.getPath()).getFrame();
        int red = frame.getPixel(x, y), blue = frame.getPixel(frame.getWidth() - 1 - x, y);
        assertTrue(out + " " + Integer.toHexString(red), Color.red(red) > 200 && Color.blue(red) < 60);
        assertTrue(out + " " + Integer.toHexString(blue), Color.blue(blue) > 200 && Color.red(blue) < 60);
    }

    @Test
    public void rotatedClipComesOutUpright() {
        // Stored 320x240, blue with a red top left corner, shown turned 90 degrees: 240x320, red at the top right.
        File clip = Media.video("marked.mp4", "color=blue:size=320x240:rate=20:duration=2,drawbox=w=80:h=60:color=red:t=fill", 2, 90);

        // The box left whole: the upright frame, its width made even by ffmpeg.
        File crop = process(openTool(clip, R.id.crop_button, VideoCropActivity.class));
        assertEquals("238x320", Media.size(crop));
        // In a 238-wide frame, x = 220 is 17 pixels in from the right edge, inside the red corner,
        // and its mirror is x = 17 on the blue side.
        assertUpright(crop, 220, 20);

        VideoResizeActivity resize = openTool(clip, R.id.resize_button, VideoResizeActivity.class);
        Media.slide(resize.slider, 50);
        File half = process(resize);
        assertEquals("160x120", Media.size(half));
        // Resize halves the stored 320x240 and carries the 90 degree tag over rather than turning
        // the pixels, so the upright check relies on the tag.
        assertEquals(90, new melterix.util.VideoMetadata(half.getPath()).getRotation());
        assertUpright(half, 110, 10);

        File gif = process(openTool(clip, R.id.convert_gif_button, VideoConvertGifActivity.class));
        // The GIF is written upright: 240x320 doubled to 480x640.
        assertEquals("480x640", Media.size(gif));
        assertUpright(gif, 440, 40);

        // The clip scaled to 480x640 in the middle of the square, over its blurred copy.
        File square = process(openTool(clip, R.id.convert_video_instagram_button, VideoConvertInstagramActivity.class));
        // Centred in the 640 square, the 480-wide clip spans x 80 to 560. That puts x = 500 on its
        // red corner and the mirror, 139, on its blue area.
        assertUpright(square, 500, 60);
    }

    @Test
    public void captureHandsTheChosenSecondToTheImageEditor() {
        VideoImageCaptureActivity capture = openTool(Media.video("capture.mp4", 3, 0), R.id.capture_button, VideoImageCaptureActivity.class);
        SeekBar slider = capture.findViewById(R.id.slider);
        // The slider's maximum is the clip length in seconds, 3 here, so slider value 2 reads as
        // 00:00:02.
        assertEquals(3, slider.getMax());
        Media.slide(slider, 2);
        assertEquals("00:00:02", capture.sliderSecondText.getText().toString());
        Bitmap second = capture.bitmap;
        // The frame at second 2 must differ from the source info's frame, which shows that the
        // bitmap was fetched again for the new position.
        assertFalse(second.sameAs(VideoEditorUtil.getSourceInfo().getFrame()));
        capture.findViewById(R.id.ok_button).performClick();
        assertEquals(ImageEditorActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        // OK hands that exact bitmap to the image editor through the ImageSession singleton.
        assertTrue(second.sameAs(ImageSession.getInstance().getSourceBitmap()));
    }

    @Test
    public void captureReachesTheLastMinutesOfALongClip() {
        // 36 minutes of red, blue from minute 36.5 on.
        File clip = Media.make("long.mp4", "-f", "lavfi", "-i", "color=c=red:s=32x32:r=1:d=2210,drawbox=c=blue:t=fill:enable='gte(t,2190)'",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
        VideoImageCaptureActivity capture = openTool(clip, R.id.capture_button, VideoImageCaptureActivity.class);
        // 2200 seconds is 36 minutes 40 seconds, past the 2190 seconds where the box turns blue. A
        // frame taken short of that point would still read red.
        Media.slide(capture.findViewById(R.id.slider), 2200);
        assertEquals("00:36:40", capture.sliderSecondText.getText().toString());
        // The clip is 32x32, so (16, 16) is its centre.
        int pixel = capture.bitmap.getPixel(16, 16);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void processingDialogHidesCancelsAndReportsErrors() {
        VideoConvertInstagramActivity square = openTool(Media.video("cancel.mp4", 30, 0), R.id.convert_video_instagram_button, VideoConvertInstagramActivity.class);
        File background = new File(aaaee.melterix.image.bitmap.SaveToStorageUtil.getPicturesPath(), "video_background.png");
        // Opening the square screen already writes its background picture; cancelling must remove
        // it again.
        assertTrue(background.exists());
        square.findViewById(R.id.ok_button).performClick();
        // The 30-second clip keeps ffmpeg busy long enough for the dialog's buttons to be pressed
        // during the run.
        Media.await(() -> FFmpegWrapper.getInstance(square).isRunning());
        // The neutral button sends the task to the back.
        square.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(square).isTaskMovedToBack());
        // The negative button cancels the run: ffmpeg stops, the background file goes, the
        // activity finishes, and neither result dialog appears.
        square.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Media.await(() -> !FFmpegWrapper.getInstance(square).isRunning());
        assertFalse(background.exists());
        assertTrue(square.isFinishing());
        assertFalse(square.readyDialog.isShowing() || square.errorDialog.isShowing());

        // A source that is gone makes ffmpeg fail: the error dialog, not a crash.
        File gone = Media.video("gone.mp4", 2, 0);
        VideoResizeActivity resize = openTool(gone, R.id.resize_button, VideoResizeActivity.class);
        // The file is deleted after setup has read it, so only the run itself fails.
        assertTrue(gone.delete());
        resize.findViewById(R.id.ok_button).performClick();
        Media.await(() -> resize.errorDialog.isShowing());
        assertFalse(resize.readyDialog.isShowing());
    }

    /** Opens the menu's picker behind button and checks that it lists one item. */
    static GridView listed(MenuActivity menu, int button, Class<? extends Activity> picker) {
        // The picker is built from the intent the menu started, and must list exactly one item:
        // the single output of its kind saved in the test below.
        menu.findViewById(button).performClick();
        GridView grid = Robolectric.buildActivity(picker, shadowOf(menu).getNextStartedActivity()).setup().get().findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void savedOutputsShowInTheirPickers() {
        // A trimmed clip, a GIF, an mp3 and a captured picture, each saved as the user saves it.
        File clip = Media.video("saved.mp4", 3, 0);
        VideoTrimActivity trim = openTool(clip, R.id.trim_button, VideoTrimActivity.class);
        new TrimRangeListener(trim).a(trim.rangeSeekBar, 5, 25);
        // Trim goes through process too, so its OK button and dialogs follow the same contract as
        // the other tools.
        File trimmed = process(trim);
        File gif = process(openTool(clip, R.id.convert_gif_button, VideoConvertGifActivity.class));
        // VideoToAudioActivity is built directly rather than from a button, so the source path is
        // set by hand just before.
        VideoEditorUtil.setSourcePath(clip.getPath());
        File mp3 = process(Robolectric.buildActivity(VideoToAudioActivity.class).setup().get());
        VideoImageCaptureActivity capture = openTool(clip, R.id.capture_button, VideoImageCaptureActivity.class);
        // The capture's OK is the save step whose result the picture picker must then show.
        capture.findViewById(R.id.ok_button).performClick();

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        GridView videos = listed(menu, R.id.edit_video_button, VideoSelectionActivity.class);
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        // The single listed video is the trimmed output, and picking it makes that file the
        // editor's source.
        assertEquals(trimmed.getPath(), VideoEditorUtil.getSourcePath());

        GridView pictures = listed(menu, R.id.edit_picture_button, PictureSelectionActivity.class);
        ImageView cell = pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.picture);
        assertTrue(capture.bitmap.sameAs(((BitmapDrawable) cell.getDrawable()).getBitmap()));

        GridView gifs = listed(menu, R.id.edit_gif_button, GifSelectionActivity.class);
        gifs.performItemClick(gifs.getAdapter().getView(0, null, gifs), 0, 0);
        // The GIF picker's click completes asynchronously, so the GIF info is read only after its
        // next activity has been started.
        Media.await(() -> shadowOf((Activity) gifs.getContext()).peekNextStartedActivity() != null);
        assertEquals(gif.getPath(), GifEditorActivity.getGifInfo().getGif());

        GridView sounds = listed(menu, R.id.edit_audio_button, AudioSelectionActivity.class);
        sounds.performItemClick(sounds.getAdapter().getView(0, null, sounds), 0, 0);
        // Picking the one listed sound sets the mp3 output as the audio editor's path.
        assertEquals(mp3.getPath(), AudioEditorActivity.getAudioPath());
    }
}
