/*
 * Runs one end-to-end flow with Robolectric against the server Host starts. It opens the first
 * grid camera full screen and bookmarks it, pauses and resumes the player, then opens Bookmarks
 * from the drawer, reopens the camera from there and deletes it. Host.closeAll runs after the test
 * and ends every opened activity, so no stream keeps reading into the next test.
 */
package com.ng.planetcam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ng.planetcam.Classes.Db;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.View.MjpegView.MjpegView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @After
    public void closeApps() {
        Host.closeAll();
    }

    @Test
    public void cameraOpensFullScreenIsBookmarkedListedAndDeleted() throws Exception {
        ListCameraActivity list = Host.startOnStandIn();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // With the grid sorted latest first, the first row is camera 17.
        grid.getChildAt(0).findViewById(R.id.row_mjpegview).performClick();
        Intent tapped = shadowOf(list).getNextStartedActivity();
        Cam boulder = tapped.getParcelableExtra("kCamFullScreen");
        assertEquals(17, boulder.camID);

        // Full screen: titled with the camera, its stream open while shown.
        FullScreenActivity fullScreen = (FullScreenActivity) Host.open(tapped);
        assertEquals("Boulder", fullScreen.getSupportActionBar().getTitle().toString());
        MjpegView player = fullScreen.findViewById(R.id.fullscreen_mjpegview);
        // The stream opens on a background thread, so the looper is idled until the player has it
        // and is running.
        Host.idleUntil(() -> player.getStream() != null && player.isStreamingRunning());
        // A source handed in while it plays, as when a quick pause and resume open a second one.
        player.setSource(player.getStream());
        assertTrue(player.isStreamingRunning());
        // clickMenuItem returns true because onOptionsItemSelected handled the bookmark item.
        assertTrue(shadowOf(fullScreen).clickMenuItem(R.id.menu_bookmark));
        Host.controller(fullScreen).pause();
        assertFalse(player.isStreamingRunning());
        // onPause closed the stream and cleared the source.
        assertNull(player.getStream());
        Host.controller(fullScreen).resume();
        // Each resume opens a new stream on a new thread.
        Host.idleUntil(() -> player.getStream() != null);

        // The drawer's Bookmark row opens the bookmarks, which list it with its trash icon.
        ((RecyclerView) list.findViewById(R.id.navList)).getChildAt(1).performClick();
        // Robolectric only records a started intent, so Host.open builds and resumes the activity
        // from it.
        BookmarkActivity bookmarks = (BookmarkActivity) Host.open(shadowOf(list).getNextStartedActivity());
        RecyclerView rows = bookmarks.findViewById(R.id.bookmark_recycler_view);
        // One row: the bookmark added through the menu above.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_poubelle).getVisibility());

        row.findViewById(R.id.row_mjpegview).performClick();
        Cam opened = shadowOf(bookmarks).getNextStartedActivity().getParcelableExtra("kCamFullScreen");
        assertEquals("Boulder", opened.camName);
        // Equal URLs show that the camera read back from Db keeps the stream address of the one
        // that was saved.
        assertEquals(boulder.getBestURL(), opened.getBestURL());

        row.findViewById(R.id.row_poubelle).performClick();
        // A quick second tap, before the list is laid out again, is let go.
        row.findViewById(R.id.row_poubelle).performClick();
        // The trash tap removed the camera from Db and the adapter was reloaded from Db.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(Db.getAllCamerasInDB(bookmarks).isEmpty());
    }
}
