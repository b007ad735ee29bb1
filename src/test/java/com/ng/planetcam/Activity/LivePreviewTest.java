/*
 * Checks that the first grid row's MjpegViewNew shows live frames, stops changing while the
 * activity is paused and plays again on resume. NATIVE graphics mode makes BitmapFactory really
 * decode the JPEGs, so frames have their true size.
 */
package com.ng.planetcam.Activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.ng.planetcam.R;
import com.ng.planetcam.View.MjpegView.MjpegViewNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePreviewTest {

    @After
    public void closeApps() {
        Host.closeAll();
    }

    @Test
    public void rowPlaysItsStreamStopsOnPauseAndPlaysOnResume() throws Exception {
        ListCameraActivity activity = Host.startOnStandIn();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        final MjpegViewNew row = grid.getChildAt(0).findViewById(R.id.row_mjpegview);

        // The stand-in's frames are 320 x 240; the loading picture is not.
        Host.idleUntil(() -> frameWidth(row) == 320);
        Bitmap first = ((BitmapDrawable) row.getDrawable()).getBitmap();
        assertTrue(first.getHeight() == 240);
        // Each frame is decoded into a new Bitmap, so a different instance means a later frame was
        // shown.
        Host.idleUntil(() -> ((BitmapDrawable) row.getDrawable()).getBitmap() != first);

        Host.controller(activity).pause();
        // The 300 ms lets frames already posted before the pause finish.
        Host.idleFor(300);
        Drawable paused = row.getDrawable();
        Host.idleFor(500);
        // With frames 100 ms apart, 500 ms of playback would have changed the drawable several
        // times.
        assertSame(paused, row.getDrawable());

        Host.controller(activity).resume();
        // Resuming starts a new reader, whose frames replace the paused picture.
        Host.idleUntil(() -> row.getDrawable() != paused);
    }

    private static int frameWidth(MjpegViewNew row) {
        Drawable drawable = row.getDrawable();
        // -1 for any drawable that is not a bitmap, such as the loading picture.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
