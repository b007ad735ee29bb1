/*
 * Plays one camera's MJPEG stream full screen and lets the user bookmark it. onCreate takes the
 * Cam from the "kCamFullScreen" extra, sets the title and sets best-fit scaling. Each onResume
 * opens the stream on a new thread and hands it to the MjpegView on the UI thread, but only if the
 * screen is still resumed by then. onPause stops playback, closes the stream on a background
 * thread and clears the view's source, so the next resume starts from no stream. The bookmark menu
 * item writes the camera to Db.
 */
package com.ng.planetcam.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.ng.planetcam.Classes.Db;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.View.MjpegView.MjpegInputStream;
import com.ng.planetcam.View.MjpegView.MjpegView;

import java.io.IOException;

/**
 * One camera, given as the extra "kCamFullScreen", played full screen; it can be bookmarked.
 */
public class FullScreenActivity extends AppCompatActivity {

    private static final String TAG = "FullScreenActivity";

    private Cam cam;
    private MjpegView mjpegView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Without this extra the result is null, and the next line then throws a
        // NullPointerException.
        cam = getIntent().getParcelableExtra("kCamFullScreen");
        setTitle(cam.camName);
        mjpegView = findViewById(R.id.fullscreen_mjpegview);
        mjpegView.setDisplayMode(MjpegView.SIZE_BEST_FIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stream is opened off the main thread, then handed to the view if the screen is
        // still shown.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Opening the connection is network I/O, which Android does not allow on the
                    // main thread. It can block here until MjpegInputStream's timeouts run out.
                    final MjpegInputStream stream = MjpegInputStream.read(cam.getBestURL());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A pause that arrives before the stream opens has already cleared the
                            // view. Handing the stream over at that point would leave it reading
                            // while paused, so it is closed instead.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                mjpegView.setSource(stream);
                            } else {
                                close(stream);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failure is only logged, and the view is left without a source.
                    Log.e(TAG, "The stream of " + cam.camName + " did not open: " + e);
                }
            }
        }.start();
    }

    @Override
    public void onPause() {
        // Playback stops first, then the stream it was reading is closed and the source cleared.
        // BookmarkTest checks that getStream() is null after a pause.
        mjpegView.stopPlayback();
        close(mjpegView.getStream());
        mjpegView.setStreamSource(null);
        super.onPause();
    }

    /**
     * Closing a network stream can block, so it runs on its own thread. A null stream, as after a
     * pause with nothing opened, is ignored.
     */
    private void close(final MjpegInputStream stream) {
        if (stream == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.d(TAG, "Closing the stream failed: " + e);
                }
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.fullscreen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bookmark) {
            // The camera is passed to Db on every tap of this item. Returning true marks the tap
            // as handled.
            Db.insertNewCameraInDB(this, cam);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
