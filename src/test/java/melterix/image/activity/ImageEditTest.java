/*
 * Robolectric tests of the picture editor and its tools. Each test draws a picture with known
 * colours A and B and loads it into the ImageSession singleton the way the picture grid does. It
 * then opens a tool from the editor, acts through clicks and slider drags, and checks pixels
 * either of the session's result bitmap or of the file OK saved. Colour checks allow a small
 * tolerance where the picture is stored as JPEG or scaled, and are exact elsewhere. The session is
 * cleared before every test so that no picture or saved path carries over.
 */
package melterix.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.ImageSession;
import aaaee.video2me.PictureSelectionActivity;
import aaaee.video2me.image.view.CropImageView;
import app.melterix.Media;
import app.melterix.MenuActivity;
import app.melterix.R;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    /**
     * A is the background and B is the block in the corner. Their channels are far apart, so
     * either colour is easy to tell even after scaling or blurring.
     */
    static final int A = Color.rgb(200, 100, 50), B = Color.rgb(60, 40, 20);

    @Before
    public void forgetSession() throws Exception {
        // ImageSession is one per process: each test starts with no picture and nothing saved.
        Field instance = ImageSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    // A picture in colour A with a block of B over the left half of its top third.
    static File picture(String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(A);
        Paint paint = new Paint();
        paint.setColor(B);
        // The block covers from (0,0) to (w/2, h/3). For 640x480 that is 320x160, and for 80x60 it
        // is x 0 to 39 and y 0 to 19.
        new Canvas(bitmap).drawRect(0, 0, w / 2, h / 3, paint);
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the file name. JPEG stays lossy even at quality 100, which is why
            // JPEG pictures are checked with a tolerance.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The editor on a picture, loaded as the picture grid loads it.
    static ImageEditorActivity openEditor(File picture) throws IOException {
        ImageSession.getInstance().setSourceBitmap(BitmapUtil.loadCorrectedBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(picture)));
        return Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started screen is checked before it is built, so a wrong button fails here and not
        // on some later view lookup.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    // OK saves and goes back to the editor; returns the saved picture as read from its file.
    static Bitmap ok(Activity tool) {
        tool.findViewById(R.id.ok_button).performClick();
        assertEquals(ImageEditorActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        return BitmapFactory.decodeFile(ImageSession.getInstance().getSavedPath());
    }

    // A finger put on the slider where progress lies.
    static void slide(SeekBar bar, int progress) {
        // Progress is mapped onto the track between the paddings. With no padding, a width of 200
        // and a maximum of 200, progress 50 lands at x = 50. The float divisor keeps the fraction
        // from being cut to zero.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        // The drag starts and ends at the same point, acting as a single tap on the track.
        Media.drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
        assertEquals(progress, bar.getProgress());
    }

    static void near(int expected, int actual, int tolerance) {
        // Alpha is not compared; the message shows both colours in hex.
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), tolerance);
        assertEquals(message, Color.green(expected), Color.green(actual), tolerance);
        assertEquals(message, Color.blue(expected), Color.blue(actual), tolerance);
    }

    static Bitmap result() {
        return ImageSession.getInstance().getResultBitmap();
    }

    @Test
    public void pickedPictureOpensInTheEditor() throws IOException {
        File photo = picture("photo.jpg", 2160, 1080);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The pixels stay 2160x1080 and only the tag says to turn the picture a quarter turn to
        // the right.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/jpeg", 2160, 1080, 0);
        // A GIF is inserted next to the photo so that a grid count of 1 shows GIFs are left out of
        // the picture grid.
        File gif = Media.make("still.gif", "-f", "lavfi", "-i", "color=c=red:size=32x32", "-frames:v", "1");
        Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif, "image/gif", 32, 32, 0);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        PictureSelectionActivity selection = open(menu, R.id.edit_picture_button, PictureSelectionActivity.class);
        GridView grid = selection.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());

        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_editor_view)).getDrawable()).getBitmap();
        // Turned upright by its EXIF tag (the block moves to the top right), 1080 on the longer side.
        assertEquals(540, shown.getWidth());
        assertEquals(1080, shown.getHeight());
        near(B, shown.getPixel(500, 100), 8);
        near(A, shown.getPixel(40, 100), 8);
        // Nothing saved yet: no share.
        assertEquals(View.GONE, editor.findViewById(R.id.picture_share_layout).getVisibility());
    }

    @Test
    public void editorWithoutAPictureGoesBackToTheMenu() {
        // With no source bitmap in the session, the editor starts the menu instead.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draggedRectangleIsSavedAndShared() throws IOException {
        ImageCropActivity crop = open(openEditor(picture("crop.png", 640, 480)), R.id.crop_button, ImageCropActivity.class);
        CropImageView view = crop.findViewById(R.id.image_view);
        RectF shown = new RectF(0, 0, 640, 480);
        // The picture's bounds are mapped to screen coordinates, and s is the number of screen
        // pixels per picture pixel, so drags can be given in picture pixels.
        view.getImageMatrix().mapRect(shown);
        float s = shown.width() / 640;
        // Top-left corner in by (80, 60) picture pixels, bottom-right corner in by (40, 20).
        Media.drag(view, shown.left, shown.top, shown.left + 80 * s, shown.top + 60 * s);
        Media.drag(view, shown.right, shown.bottom, shown.right - 40 * s, shown.bottom - 20 * s);
        // 640 - 40 = 600 and 480 - 20 = 460.
        assertEquals(new Rect(80, 60, 600, 460), view.getRegionOfInterest());

        Bitmap saved = ok(crop);
        // 600 - 80 = 520 and 460 - 60 = 400.
        assertEquals(520, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // The block (320x160 at the corner) now ends at (240, 100).
        assertEquals(B, saved.getPixel(230, 90));
        assertEquals(A, saved.getPixel(250, 90));
        assertEquals(A, saved.getPixel(230, 110));

        // Built with no Intent, this editor sees the saved path the crop left in the session, so
        // sharing is offered.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.picture_share_layout).getVisibility());
        editor.findViewById(R.id.picture_share_button).performClick();
        // The share goes through a chooser, which wraps the ACTION_SEND Intent in EXTRA_INTENT.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(ImageSession.getInstance().getSavedPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sliderBrightensTheSavedPicture() throws IOException {
        ImageBrightnessActivity tool = open(openEditor(picture("bright.png", 80, 60)), R.id.brightness_button, ImageBrightnessActivity.class);
        // 100 is unchanged; each step away moves every channel by 2.
        slide(tool.brightnessSlider, 50);
        // 50 steps below 100 take 100 off each channel. A (200,100,50) becomes (100,0,-50), and
        // -50 is held at 0. (60,40) lies outside the block.
        near(Color.rgb(100, 0, 0), result().getPixel(60, 40), 1);
        slide(tool.brightnessSlider, 150);
        Bitmap saved = ok(tool);
        // At 150 each channel gains 100: A becomes (300,200,150) with 300 held at 255, and B at
        // (10,5) becomes (160,140,120).
        near(Color.rgb(255, 200, 150), saved.getPixel(60, 40), 1);
        near(Color.rgb(160, 140, 120), saved.getPixel(10, 5), 1);
    }

    @Test
    public void everyFilterAppliesToTheWholePicture() throws IOException {
        ImageFilterActivity tool = open(openEditor(picture("filter.png", 80, 60)), R.id.filters_button, ImageFilterActivity.class);
        // The dialog covers the building of the filter thumbnails; the buttons are read only after
        // it closes.
        Media.await(() -> !tool.progressDialog.isShowing());
        Bitmap source = ImageSession.getInstance().getSourceBitmap();
        // On the 80x60 picture these places fall at (1,1) and (20,9) inside the block and at
        // (60,36) in A.
        float[][] places = {{0.02f, 0.02f}, {0.25f, 0.15f}, {0.75f, 0.6f}};
        for (int id : ImageFilterActivity.filterCommandIds) {
            ImageView button = tool.findViewById(id);
            Bitmap thumbnail = ((BitmapDrawable) button.getDrawable()).getBitmap();
            button.performClick();
            Media.await(() -> !tool.progressDialog.isShowing());
            // Every filter keeps the picture's 80-pixel width.
            assertEquals(80, result().getWidth());
            // The full picture takes the colours its thumbnail shows, at the same places.
            boolean changed = false;
            for (float[] p : places) {
                int color = result().getPixel((int) (p[0] * 80), (int) (p[1] * 60));
                assertEquals(tool.getResources().getResourceName(id),
                        thumbnail.getPixel((int) (p[0] * thumbnail.getWidth()), (int) (p[1] * thumbnail.getHeight())), color);
                // For every filter except the blur, at least one place must change colour.
                changed |= color != source.getPixel((int) (p[0] * 80), (int) (p[1] * 60));
            }
            // The blur leaves the flat areas these places lie in as they were, and softens the edge between them.
            assertTrue(tool.getResources().getResourceName(id), changed != (id == R.id.gaussianBlurCommand));
            if (id == R.id.gaussianBlurCommand) {
                // Column 39 is the block's last one, next to A at column 40, so after blurring its
                // red lies between B's 60 and A's 200.
                int edge = Color.red(result().getPixel(39, 5));
                assertTrue(String.valueOf(edge), edge > Color.red(B) && edge < Color.red(A));
            }
        }

        tool.findViewById(R.id.invertColorCommand).performClick();
        Media.await(() -> !tool.progressDialog.isShowing());
        slide(tool.strengthSlider, 30);
        Media.await(() -> !tool.progressDialog.isShowing());
        // Inverted, plus 20 (50 - 30) on each channel.
        Bitmap saved = ok(tool);
        assertEquals(80, saved.getWidth());
        // Inverting A (200,100,50) gives (55,155,205), and adding 20 to each channel gives
        // (75,175,225).
        assertEquals(Color.rgb(75, 175, 225), saved.getPixel(60, 40));
    }

    @Test
    public void filterLevelsKeepEachChannelInRange() throws IOException {
        // The picture is black at 80x60 with a white band over its left 40 columns, so (10,30) is
        // white and (70,30) is black.
        File picture = Media.make("levels.png", "-f", "lavfi", "-i", "color=c=black:size=80x60", "-vf", "drawbox=w=40:h=60:color=white:t=fill", "-frames:v", "1");
        ImageFilterActivity tool = open(openEditor(picture), R.id.filters_button, ImageFilterActivity.class);
        Media.await(() -> !tool.progressDialog.isShowing());
        // {filter, level, expected on white (left), expected on black (right)}
        int[][] cases = {
                {R.id.grayscaleCommand, 40, Color.WHITE, Color.BLACK},
                {R.id.grayscaleCommand, 60, Color.BLACK, Color.BLACK},
                {R.id.sepiaCommand1, 100, Color.rgb(255, 255, 245), Color.rgb(30, 10, 0)},
                {R.id.invertColorCommand, 20, Color.rgb(30, 30, 30), Color.WHITE}};
        for (int[] c : cases) {
            tool.findViewById(c[0]).performClick();
            Media.await(() -> !tool.progressDialog.isShowing());
            slide(tool.strengthSlider, c[1]);
            Media.await(() -> !tool.progressDialog.isShowing());
            String name = tool.getResources().getResourceName(c[0]) + " at " + c[1];
            // Colours are compared as hex strings so that a failure shows the two values readably.
            assertEquals(name, Integer.toHexString(c[2]), Integer.toHexString(result().getPixel(10, 30)));
            assertEquals(name, Integer.toHexString(c[3]), Integer.toHexString(result().getPixel(70, 30)));
        }
    }

    @Test
    public void failedSaveOffersNothingToShare() throws IOException {
        ImageBrightnessActivity tool = open(openEditor(picture("unsaved.png", 80, 60)), R.id.brightness_button, ImageBrightnessActivity.class);
        // A file where the pictures folder should be: the picture cannot be written.
        File folder = new File(aaaee.melterix.image.bitmap.SaveToStorageUtil.getPicturesPath());
        // delete fails on a folder that still holds files and createNewFile fails if anything
        // remains at the path, so the test stops here unless the folder has really become a file.
        assertTrue(folder.delete() && folder.createNewFile());
        tool.findViewById(R.id.ok_button).performClick();
        // The failed save leaves no saved path, so the editor built next has nothing to share.
        assertEquals(null, ImageSession.getInstance().getSavedPath());
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.picture_share_layout).getVisibility());
    }

    @Test
    public void buttonsAndSliderRotateTheSavedPicture() throws IOException {
        ImageRotateActivity tool = open(openEditor(picture("rotate.png", 80, 60)), R.id.rotate_button, ImageRotateActivity.class);
        tool.findViewById(R.id.rotate_right_button).performClick();
        // A quarter turn right: 60x80, the block from the top left now at the top right.
        assertEquals(60, result().getWidth());
        assertEquals(80, result().getHeight());
        assertEquals(B, result().getPixel(55, 5));
        tool.findViewById(R.id.rotate_left_button).performClick();
        assertEquals(80, result().getWidth());
        // Turning left again restores the original, with the block back at the top left.
        assertEquals(B, result().getPixel(5, 5));
        // The slider's end is half a turn.
        slide(tool.angleSlider, 0);
        Bitmap saved = ok(tool);
        assertEquals(80, saved.getWidth());
        assertEquals(60, saved.getHeight());
        // A half turn puts the block at x 40 to 79 and y 40 to 59, so (75,55) is B and (5,5) is
        // now A.
        assertEquals(B, saved.getPixel(75, 55));
        assertEquals(A, saved.getPixel(5, 5));
    }

    @Test
    public void squarePictureHoldsTheWholeOriginal() throws IOException {
        ImageConvertInstagramActivity tool = open(openEditor(picture("square.png", 800, 600)), R.id.convert_image_instagram_button, ImageConvertInstagramActivity.class);
        Bitmap saved = ok(tool);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // Fitted, not stretched: 1.35 times and 135 down, so the block's edge at 200 comes to about 403.
        assertEquals(B, saved.getPixel(270, 390));
        assertEquals(A, saved.getPixel(270, 420));
        // The block also ends at x 400 × 1.35 = 540, so (810,390) lies to its right in A.
        assertEquals(A, saved.getPixel(810, 390));
    }

    @Test
    public void everyMaskIsDrawnOverTheFramedPicture() throws IOException {
        ImageFrameActivity tool = open(openEditor(picture("frame.png", 800, 600)), R.id.frame_picture_button, ImageFrameActivity.class);
        Media.await(() -> !tool.progressDialog.isShowing());
        // The frame style is chosen before the masks, so each mask is drawn as a frame.
        tool.findViewById(R.id.frame).performClick();
        Media.await(() -> !tool.progressDialog.isShowing());
        // Format button, its bar, the mask button in it, and the mask drawn.
        int[][] masks = {
                {R.id.vm_kalp_button, R.id.vm_kalp_mask_bar, R.id.vm_kalp_1_button, R.mipmap.vm_kalp_1},
                {R.id.vm_bulut_button, R.id.vm_bulut_mask_bar, R.id.vm_bulut_1_button, R.mipmap.vm_bulut_1},
                {R.id.vm_yuvarlak_button, R.id.vm_yuvarlak_mask_bar, R.id.vm_yuvarlak_1_button, R.mipmap.vm_yuvarlak_1},
                {R.id.vm_konusmabalonu_button, R.id.vm_konusmabalonu_mask_bar, R.id.vm_konusmabalonu_1_button, R.mipmap.vm_konusmabalonu_1}};
        int mask = 0;
        for (int[] m : masks) {
            tool.findViewById(m[0]).performClick();
            // Each format button shows the bar holding that format's masks.
            assertEquals(View.VISIBLE, tool.findViewById(m[1]).getVisibility());
            tool.findViewById(m[2]).performClick();
            assertEquals(m[3], tool.maskResId);
            Media.await(() -> !tool.progressDialog.isShowing());
            // As a frame the mask's solid middle covers the picture.
            mask = BitmapFactory.decodeResource(tool.getResources(), m[3]).getPixel(160, 160);
            assertEquals(mask, result().getPixel(540, 540));
        }
        // Opening the later formats' bars has hidden the first one.
        assertEquals(View.GONE, tool.findViewById(R.id.vm_kalp_mask_bar).getVisibility());

        tool.findViewById(R.id.transparent).performClick();
        Media.await(() -> !tool.progressDialog.isShowing());
        Bitmap saved = ok(tool);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // Transparent: the mask at alpha 100 of 255 over the picture.
        near(Color.rgb((Color.red(mask) * 100 + Color.red(A) * 155) / 255, (Color.green(mask) * 100 + Color.green(A) * 155) / 255,
                (Color.blue(mask) * 100 + Color.blue(A) * 155) / 255), saved.getPixel(540, 540), 2);
    }
}
