/*
 * Tests the screens that build a new video from several inputs: merge, collage, slideshow, mosaic
 * and frame. Each is reached through the menu so that it gets the menu's real Intent. Picks are
 * answered with answer, which hands the screen the result of the picker it opened last. Inputs are
 * made with ffmpeg and, for content Uris, inserted as media store rows. run presses OK and waits
 * for readyDialog, then returns VideoEditorUtil's output path. refused presses OK and checks that
 * no progress dialog appeared. The clip list and the slideshow images are emptied before each
 * test, because counts such as getCount() == 2 must start from zero.
 */
package app.melterix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import aaaee.melterix.image.bitmap.SaveToStorageUtil;
import aaaee.video2me.VideoSelectionActivity;
import app.melterix.Media;
import app.melterix.MenuActivity;
import app.melterix.R;
import melterix.util.VideoEditorUtil;

@RunWith(RobolectricTestRunner.class)
public class VideoCreateTest {

    @Before
    public void clear() {
        VideoEditorUtil.clearPaths();
        VideoCreateSlideShowActivity.clearImages();
    }

    /**
     * Builds the screen from the Intent the menu actually started, so it gets whatever extras the
     * menu adds.
     */
    static <T extends Activity> T open(int button, Class<T> screen) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Answers the picker the screen opened last, as the user's choice would. */
    static Intent answer(Activity screen, Intent result) {
        // The pick Intent is returned so tests can check its action, type or data.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);
        return pick.intent;
    }

    static Intent picked(Uri... uris) {
        // newRawUri takes the first Uri and the loop adds the rest, so the list must not be empty
        // or uris[0] throws.
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    /**
     * Returns the content Uri of the new media store row; the rotation is written into the file as
     * a rotate tag.
     */
    static Uri video(String name, int seconds, int rotation) {
        File clip = Media.video(name, seconds, rotation);
        return Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 320, 240, seconds * 1000);
    }

    static Uri picture(String name, String color) {
        File png = Media.make(name, "-f", "lavfi", "-i", "color=c=" + color + ":size=320x240", "-frames:v", "1");
        return Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png, "image/png", 320, 240, 0);
    }

    static Intent mov() {
        // A 2 s clip with a .mov name, given as a file Uri; the merge and mosaic screens answer it
        // with the videoFormatSupport toast.
        return new Intent().setData(Uri.fromFile(Media.make("clip.mov", "-f", "lavfi", "-i", "testsrc=duration=2")));
    }

    static void tap(GridView grid, int position) {
        // getView builds a fresh cell, so this works even when the grid has not laid out its
        // children.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    static File run(AbstractVideoActivity screen) {
        screen.findViewById(R.id.ok_button).performClick();
        // Waits up to two minutes for the screen's readyDialog to show.
        Media.await(() -> screen.readyDialog.isShowing());
        return new File(VideoEditorUtil.getOutputPath());
    }

    static void refused(AbstractVideoActivity screen) {
        screen.findViewById(R.id.ok_button).performClick();
        // A progress dialog that is not showing means processing never started.
        assertFalse(screen.progressDialog.isShowing());
    }

    static int peak(File video) throws Exception {
        // Decodes the audio track as raw mono 16-bit little-endian samples, which the next line
        // reads two bytes at a time.
        File pcm = Media.make(video.getName() + ".pcm", "-i", video.getPath(), "-map", "0:a", "-f", "s16le", "-ac", "1");
        ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int peak = 0;
        while (samples.hasRemaining()) {
            // The largest absolute sample; 0 means every sample is silent.
            peak = Math.max(peak, Math.abs(samples.get()));
        }
        return peak;
    }

    @Test
    public void mergeJoinsThePickedClips() {
        VideoCreateMergeActivity merge = open(R.id.merge_videos_button, VideoCreateMergeActivity.class);
        tap(merge.gridView, 0);
        // Three clips: 3 s turned 90 degrees as a content Uri, 2 s as a plain file Uri, and 4 s as
        // a content Uri.
        Intent pick = answer(merge, picked(video("merge1.mp4", 3, 90), Uri.fromFile(Media.video("merge2.mp4", 2, 0)),
                video("merge3.mp4", 4, 0)));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // After the tap on cell 2, two clips remain in the list.
        tap(merge.gridView, 2);
        assertEquals(2, VideoEditorUtil.getCount());

        // Two shapes: the first clip shows 240x320 (turned 90 degrees), the second 320x240; both fill square pixels.
        File out = run(merge);
        assertEquals("640x640", Media.size(out));
        assertEquals("1:1", Media.probe(out, "stream=sample_aspect_ratio", "v:0"));
        assertEquals(4.5, Media.seconds(out), 0.2);
    }

    @Test
    public void mergeRefusesOneClip() {
        VideoCreateMergeActivity merge = open(R.id.merge_videos_button, VideoCreateMergeActivity.class);
        tap(merge.gridView, 0);
        // A .mov is refused with a toast, and the cell stays empty.
        answer(merge, mov());
        assertEquals(merge.getString(R.string.videoFormatSupport), ShadowToast.getTextOfLatestToast());
        tap(merge.gridView, 0);
        answer(merge, new Intent().setData(video("single.mp4", 2, 0)));
        assertEquals(1, VideoEditorUtil.getCount());

        // With one clip, OK does nothing, noVideos is set, and cell 1 shows the unselected
        // background colour.
        refused(merge);
        assertTrue(merge.noVideos);
        View empty = merge.adapter.getView(1, null, merge.gridView).findViewById(R.id.picture);
        assertEquals(merge.getColor(R.color.grid_item_image_unselected_background), ((ColorDrawable) empty.getBackground()).getColor());
    }

    @Test
    public void collageSetsTheClipsOnTheirBackground() {
        VideoCreateCollageActivity collage = open(R.id.video_collage_button, VideoCreateCollageActivity.class);
        collage.findViewById(R.id.newVideo).performClick();
        // Three clips are picked, the third turned 90 degrees; the click on picture1 that follows
        // leaves two in the list.
        answer(collage, picked(video("collage1.mp4", 2, 0), video("collage2.mp4", 3, 0), video("collage3.mp4", 2, 90)));
        collage.findViewById(R.id.picture1).performClick();
        assertEquals(2, VideoEditorUtil.getCount());

        File out = run(collage);
        // The screen writes its 640x640 background as a PNG under the pictures folder.
        Bitmap background = BitmapFactory.decodeFile(SaveToStorageUtil.getPicturesPath() + "/video_background.png");
        assertEquals(640, background.getWidth());
        assertEquals(640, background.getHeight());
        assertEquals("640x640", Media.size(out));
        assertEquals(3.5, Media.seconds(out), 0.2);
    }

    @Test
    public void collageRefusesOneClip() {
        VideoCreateCollageActivity collage = open(R.id.video_collage_button, VideoCreateCollageActivity.class);
        collage.findViewById(R.id.newVideo).performClick();
        answer(collage, new Intent().setData(video("single.mp4", 2, 0)));
        // One clip is not enough; OK is refused and noVideos is set.
        refused(collage);
        assertTrue(collage.noVideos);
    }

    @Test
    public void slideshowWithoutAudioIsSilent() throws Exception {
        VideoCreateSlideShowActivity show = open(R.id.slideshow_button, VideoCreateSlideShowActivity.class);
        // An audio chosen and then dropped.
        show.noVoiceButton.performClick();
        answer(show, new Intent().setData(Uri.fromFile(Media.make("tone.mp3", "-f", "lavfi", "-i", "sine=duration=2"))));
        show.voiceSelectedButton.performClick();
        assertEquals(View.VISIBLE, show.noVoiceButton.getVisibility());

        show.durationSeekBar.setProgress(2);
        tap(show.gridView, 0);
        Intent pick = answer(show, picked(picture("red.png", "red"), picture("green.png", "green"), picture("blue.png", "blue"),
                picture("white.png", "white")));
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Tapping cell 3 leaves three images.
        tap(show.gridView, 3);
        assertEquals(3, VideoCreateSlideShowActivity.slideImages.size());

        File out = run(show);
        assertEquals("640x640", Media.size(out));
        assertEquals(6, Media.seconds(out), 0.2);
        // The dropped tone must leave the audio all zero.
        assertEquals(0, peak(out));
    }

    @Test
    public void slideshowPlaysTheChosenAudio() throws Exception {
        VideoCreateSlideShowActivity show = open(R.id.slideshow_button, VideoCreateSlideShowActivity.class);
        tap(show.gridView, 0);
        answer(show, picked(picture("red.png", "red"), picture("green.png", "green")));
        show.noVoiceButton.performClick();
        File tone = Media.make("tone.mp3", "-f", "lavfi", "-i", "sine=duration=2");
        // This time the tone is a 2000 ms media store row, so voiceSelectedButton shows.
        answer(show, new Intent().setData(Media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone, "audio/mpeg", 0, 0, 2000)));
        assertEquals(View.VISIBLE, show.voiceSelectedButton.getVisibility());

        File out = run(show);
        assertEquals(6, Media.seconds(out), 0.2);
        assertTrue(peak(out) > 1000);

        // Again on the same screen, with a tone shorter than a second: as long, and with sound.
        show.readyDialog.onBackPressed();
        show.voiceSelectedButton.performClick();
        show.noVoiceButton.performClick();
        // A 0.5 s tone still gives a 6 s output with sound.
        File blip = Media.make("blip.mp3", "-f", "lavfi", "-i", "sine=duration=0.5");
        answer(show, new Intent().setData(Media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, blip, "audio/mpeg", 0, 0, 500)));
        out = run(show);
        assertEquals(6, Media.seconds(out), 0.2);
        assertTrue(peak(out) > 1000);
    }

    @Test
    public void slideshowRefusesNoPicture() {
        VideoCreateSlideShowActivity show = open(R.id.slideshow_button, VideoCreateSlideShowActivity.class);
        refused(show);
        assertTrue(show.emptyWarningShown);
    }

    @Test
    public void mosaicTilesFourClips() {
        VideoJoinMosaicActivity mosaic = open(R.id.mosaic_button, VideoJoinMosaicActivity.class);
        for (int i = 0; i < 4; i++) {
            tap(mosaic.gridView, i);
            // The four clips are turned 0, 90, 180 and 270 degrees.
            Intent pick = answer(mosaic, new Intent().setData(video("mosaic" + i + ".mp4", 2, i * 90)));
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The picker lists the user's videos.
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        }
        File out = run(mosaic);
        assertEquals("640x640", Media.size(out));
        assertEquals(8, Media.seconds(out), 0.2);
    }

    @Test
    public void mosaicRefusesAnEmptyCell() {
        VideoJoinMosaicActivity mosaic = open(R.id.mosaic_button, VideoJoinMosaicActivity.class);
        // Only cell 3 is filled in the end, so OK is refused and emptyWarningShown is set.
        tap(mosaic.gridView, 3);
        answer(mosaic, mov());
        assertEquals(mosaic.getString(R.string.videoFormatSupport), ShadowToast.getTextOfLatestToast());
        tap(mosaic.gridView, 3);
        answer(mosaic, new Intent().setData(video("single.mp4", 2, 0)));
        refused(mosaic);
        assertTrue(mosaic.emptyWarningShown);
    }

    @Test
    public void frameBlendsTheChosenMaskInEachMode() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.video_frame_button).performClick();
        // The menu's pick Intent is reused to build the selection screen, so that screen sees the
        // same MULTI_SELECTION extra.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        // Inserted before the grid is built, so the grid lists it as cell 0.
        video("first.mp4", 2, 0);
        VideoSelectionActivity selection = Robolectric.buildActivity(VideoSelectionActivity.class, pick).setup().get();
        tap((GridView) selection.findViewById(R.id.gridview), 0);
        shadowOf(selection).clickMenuItem(R.id.select);
        // Passes the selection's result back to the menu, which then starts the frame screen.
        shadowOf(menu).receiveResult(pick, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        VideoCreateFrameActivity frame = Robolectric.buildActivity(VideoCreateFrameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        // The mask view's click replaces the clip, here by a plain blue one.
        frame.maskView.performClick();
        File blue = Media.make("blue.mp4", "-f", "lavfi", "-i", "color=c=blue:size=320x240:rate=20:duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                answer(frame, new Intent().setData(Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, blue, "video/mp4", 320, 240, 3000))).getData());
        // The label shows the 3 s length of the new clip.
        assertEquals("00:00:03", ((TextView) frame.findViewById(R.id.secondTextView)).getText().toString());

        frame.findViewById(R.id.vm_bulut_button).performClick();
        // Pressing vm_bulut_button shows its mask bar and keeps vm_kalp_mask_bar hidden.
        assertEquals(View.VISIBLE, frame.findViewById(R.id.vm_bulut_mask_bar).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.vm_kalp_mask_bar).getVisibility());
        frame.findViewById(R.id.vm_bulut_1_button).performClick();

        // The cloud's colour (120, 144, 156) over blue, by the mask's share at the first frame.
        int[] modes = {R.id.transparent, R.id.frame, R.id.transition};
        // The expected channel is cloud × share + blue × (1 − share). For example, share 0.3 gives
        // red 36, green 43.2 and blue 46.8 + 178.5 = 225.3, each within 6.
        double[] shares = {0.3, 1, 0.4};
        for (int i = 0; i < modes.length; i++) {
            frame.findViewById(modes[i]).performClick();
            File out = run(frame);
            assertEquals("640x640", Media.size(out));
            assertEquals(2.5, Media.seconds(out), 0.2);
            // The centre pixel of the first frame of the 640x640 output.
            int pixel = BitmapFactory.decodeFile(Media.make("frame" + i + ".png", "-i", out.getPath(), "-frames:v", "1").getPath())
                    .getPixel(320, 320);
            assertEquals(120 * shares[i], Color.red(pixel), 6);
            assertEquals(144 * shares[i], Color.green(pixel), 6);
            assertEquals(156 * shares[i] + 255 * (1 - shares[i]), Color.blue(pixel), 6);
            // Closed with the back key (its OK hides it, and a hidden dialog stays hidden when shown again).
            frame.readyDialog.onBackPressed();
        }
    }
}
