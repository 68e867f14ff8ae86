/*
 * Tests the multi-selection mode of the video and picture grids, which are opened with the
 * MULTI_SELECTION and UPDATE_MODE extras. Tapping a cell toggles its border drawable, and the
 * select menu item is visible only while something is selected. Choosing select finishes the
 * screen with RESULT_OK. The chosen clips are left in VideoEditorUtil's list and the chosen
 * pictures in PictureSelectionActivity.selectedItems. In update mode the new clips are added after
 * the earlier ones; without it, the earlier list is replaced.
 */
package aaaee.video2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melterix.Media;
import app.melterix.R;
import melterix.util.VideoEditorUtil;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectionTest {

    // Taps grid cell i as shown; returns the cell.
    static View tap(GridView grid, int i) {
        // getChildAt works by laid-out child index, so i is the cell as shown on screen; the same
        // i is passed as both the position and the id.
        View cell = grid.getChildAt(i);
        grid.performItemClick(cell, i, i);
        return cell;
    }

    static <T extends Activity> T open(Class<T> screen, boolean update) {
        Intent intent = new Intent().putExtra("MULTI_SELECTION", true).putExtra("UPDATE_MODE", update);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The action bar builds the menu on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The length in whole seconds of the i-th clip in VideoEditorUtil's list.
     */
    static int seconds(int i) {
        return VideoEditorUtil.getInfo(i).getDurationSeconds();
    }

    @Test
    public void tappedVideosAreLeftInTheClipList() {
        // Newest first in the grid: 4 s, 3 s, 2 s.
        for (int s = 2; s <= 4; s++) {
            // The durations are 2, 3 and 4 s, stored in milliseconds; they are what tell the clips
            // apart later.
            Media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.video("multi" + s + ".mp4", s, 0), "video/mp4", 320, 240, s * 1000);
        }
        // A clip already in the list, which a selection without update mode must drop.
        VideoEditorUtil.addPath(Media.video("earlier.mp4", 5, 0).getPath());

        VideoSelectionActivity first = open(VideoSelectionActivity.class, false);
        GridView grid = first.findViewById(R.id.gridview);
        Menu menu = first.menu;
        assertFalse(menu.findItem(R.id.select).isVisible());
        View cell = tap(grid, 0);
        assertEquals(R.drawable.selectedborder, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertTrue(menu.findItem(R.id.select).isVisible());
        tap(grid, 0);
        assertEquals(R.drawable.unselectedborder, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertFalse(menu.findItem(R.id.select).isVisible());
        // Cell 2 is the 2 s clip and cell 1 the 3 s clip; tapping them in this order gives the
        // list 2, 3.
        tap(grid, 2);
        tap(grid, 1);
        shadowOf(first).clickMenuItem(R.id.select);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // The earlier list is dropped; the clips follow the taps.
        assertEquals(2, VideoEditorUtil.getCount());
        assertEquals(Arrays.asList(2, 3), Arrays.asList(seconds(0), seconds(1)));

        // Update mode: cell 0, the 4 s clip, is added after the two kept clips.
        VideoSelectionActivity more = open(VideoSelectionActivity.class, true);
        tap(more.findViewById(R.id.gridview), 0);
        shadowOf(more).clickMenuItem(R.id.select);
        assertEquals(3, VideoEditorUtil.getCount());
        assertEquals(Arrays.asList(2, 3, 4), Arrays.asList(seconds(0), seconds(1), seconds(2)));
    }

    @Test
    public void tappedPicturesAreToggled() {
        File[] pictures = new File[3];
        for (int i = 0; i < 3; i++) {
            pictures[i] = Media.make("multi" + i + ".png", "-f", "lavfi", "-i", "color=c=red:size=64x48", "-frames:v", "1");
            // Pictures get no duration, because insert stores one only when durationMs > 0.
            Media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures[i], "image/png", 64, 48, 0);
        }
        PictureSelectionActivity screen = open(PictureSelectionActivity.class, false);
        GridView grid = screen.findViewById(R.id.gridview);
        Menu menu = screen.menu;
        assertFalse(menu.findItem(R.id.select).isVisible());
        View cell = tap(grid, 0);
        tap(grid, 2);
        assertTrue(menu.findItem(R.id.select).isVisible());
        // A second tap on cell 0 clears it. Only cell 2 stays selected, and it holds the first
        // inserted picture, as the grid shows newest first.
        tap(grid, 0);
        assertEquals(R.drawable.unselectedborder, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(Arrays.asList(pictures[0].getPath()), PictureSelectionActivity.selectedItems);
        assertTrue(menu.findItem(R.id.select).isVisible());
        shadowOf(screen).clickMenuItem(R.id.select);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Choosing select leaves the list as it stood after the taps.
        assertEquals(Arrays.asList(pictures[0].getPath()), PictureSelectionActivity.selectedItems);
    }
}
