/*
 * Tests the main menu. Ten buttons must have a label and start their screen by an explicit Intent;
 * they are matched by index across two arrays. The frame button instead asks
 * VideoSelectionActivity for a result with MULTI_SELECTION set, and only after an OK result does
 * the menu start VideoCreateFrameActivity.
 */
package app.melterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import aaaee.video2me.AudioSelectionActivity;
import aaaee.video2me.GifSelectionActivity;
import aaaee.video2me.PictureSelectionActivity;
import aaaee.video2me.VideoSelectionActivity;
import app.melterix.video.VideoCreateCollageActivity;
import app.melterix.video.VideoCreateFrameActivity;
import app.melterix.video.VideoCreateMergeActivity;
import app.melterix.video.VideoCreateSlideShowActivity;
import app.melterix.video.VideoJoinMosaicActivity;
import melterix.gif.GifCamcorderActivity;
import melterix.gif.GifCreateFromPicturesActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // This array and screens below must have the same length and order, because index i pairs
        // a button with the screen it should start.
        int[] buttons = {R.id.edit_video_button, R.id.edit_picture_button, R.id.edit_gif_button, R.id.edit_audio_button,
                R.id.merge_videos_button, R.id.video_collage_button, R.id.slideshow_button, R.id.mosaic_button,
                R.id.gif_from_pictures_button, R.id.gif_camera_button};
        Class<?>[] screens = {VideoSelectionActivity.class, PictureSelectionActivity.class, GifSelectionActivity.class,
                AudioSelectionActivity.class, VideoCreateMergeActivity.class, VideoCreateCollageActivity.class,
                VideoCreateSlideShowActivity.class, VideoJoinMosaicActivity.class, GifCreateFromPicturesActivity.class,
                GifCamcorderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = menu.findViewById(buttons[i]);
            // A button with an empty label would still pass the click check, so the label is
            // checked on its own.
            assertTrue(button.getText().length() > 0);
            button.performClick();
            // getNextStartedActivity takes the recorded Intent off the queue, so each pass sees
            // only the screen its own click started.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // The frame maker first has a clip chosen, then opens on the result.
        menu.findViewById(R.id.video_frame_button).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(VideoSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("MULTI_SELECTION", false));
        // Feeds the picker an OK result with an empty Intent, as if a clip had been chosen; the
        // menu's response must be to start the frame screen.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals(VideoCreateFrameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
