package com.ng.planetcam.View.MjpegView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;

import java.io.IOException;

/**
 * A camera row's live preview: the camera's MJPEG stream, read on a background thread and shown
 * frame by frame on the main thread, DELAY ms apart.
 */
public class MjpegViewNew extends ImageView {

    private static final String TAG = "MjpegViewNew";

    public int rowIndex;
    public int DELAY = 100;

    private Cam cam;
    // The thread reading the stream; null while paused. A thread that is no longer this one stops.
    private volatile Thread reader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MjpegViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingPicture() {
        setImageResource(R.drawable.loading);
    }

    /**
     * Takes the row's camera; a row that gets another camera stops the old stream, and plays the
     * new one if it was playing.
     */
    public void checkForInitCamera(Cam newCam) {
        if (newCam == cam) {
            return;
        }
        boolean wasPlaying = reader != null;
        pauseMJPEG();
        cam = newCam;
        if (wasPlaying) {
            playMJPEG();
        }
    }

    public void playMJPEG() {
        if (reader != null || cam == null) {
            return;
        }
        final String url = cam.getBestURL();
        reader = new Thread() {
            @Override
            public void run() {
                readFrames(this, url);
            }
        };
        reader.start();
    }

    public void pauseMJPEG() {
        Thread old = reader;
        reader = null;
        if (old != null) {
            old.interrupt();
        }
    }

    private void readFrames(final Thread self, String url) {
        MjpegInputStream in = null;
        try {
            in = MjpegInputStream.read(url);
            while (reader == self) {
                final Bitmap frame = in.readMjpegFrame();
                if (frame == null) {
                    break;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reader == self) {
                            setImageBitmap(frame);
                        }
                    }
                });
                Thread.sleep(DELAY);
            }
        } catch (IOException | InterruptedException e) {
            Log.d(TAG, "Stream of row " + rowIndex + " ended: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d(TAG, "Closing the stream failed: " + e);
                }
            }
        }
    }
}
