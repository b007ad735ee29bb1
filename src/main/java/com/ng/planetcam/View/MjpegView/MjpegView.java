/*
 * Draws a Motion JPEG stream onto a SurfaceView from a background MjpegViewThread that reads
 * frames from an MjpegInputStream. Playback needs both a source, set through setSource or through
 * setStreamSource plus startPlayback, and a created surface. The thread loops while the volatile
 * mRun flag is true and draws only once surfaceCreated has set surfaceDone. surfaceChanged passes
 * the surface size to the thread, which scales each frame with destRect according to displayMode.
 * stopPlayback, also called when the surface is destroyed, clears mRun and waits for the thread to
 * end; a later start builds a fresh thread through resumePlayback.
 */
package com.ng.planetcam.View.MjpegView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback
{

    /**
     * Overlay positions accepted by setOverlayPosition; setDisplayMode takes one of the SIZE_
     * values below, which destRect checks.
     */
    public static final int POSITION_UPPER_LEFT  = 0x0009;
    public static final int POSITION_UPPER_RIGHT = 0x0003;
    public static final int POSITION_LOWER_LEFT  = 0x000c;
    public static final int POSITION_LOWER_RIGHT = 0x0006;
    public static final int SIZE_STANDARD   = 0x0001;
    public static final int SIZE_BEST_FIT   = 0x0004;
    public static final int SIZE_FULLSCREEN = 0x0008;
    private MjpegViewThread thread;
    private MjpegInputStream mIn = null;
    private boolean showFps = true;
    /**
     * Written from the UI thread and read in the drawing loop; volatile makes a stop visible to
     * the loop without locking.
     */
    private volatile boolean mRun = false;
    private boolean surfaceDone = false;
    private Paint overlayPaint;
    private int overlayTextColor;
    private int overlayBackgroundColor;
    private int ovlPos;
    private int dispWidth;
    private int dispHeight;
    private int displayMode;
    /**
     * Lets init set the overlay defaults only the first time, so a resumePlayback keeps any paint,
     * colours, position and display mode set through the setters.
     */
    private boolean resume=false;

    private Context context;

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    /**
     * Size of the largest frame seen since the last stop; -1 means no frame has been decoded yet.
     */
    private int streamWidth = -1;
    private int streamHeight = -1;

    public MjpegView(Context context) {
        super(context);
        this.init(context);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.streamWidth = -1;
        this.streamHeight = -1;
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        // Each init makes a new drawing thread, because a Java thread runs at most once and
        // resuming needs a fresh one.
        this.thread = new MjpegView.MjpegViewThread(holder, context);
        this.setFocusable(true);
        if(!resume)
        {
            resume=true;
            this.overlayPaint = new Paint();
            this.overlayPaint.setTextAlign(Paint.Align.LEFT);
            this.overlayPaint.setTextSize(12.0F);
            this.overlayPaint.setTypeface(Typeface.DEFAULT);
            this.overlayTextColor = Color.WHITE;
            this.overlayBackgroundColor = Color.BLACK;
            this.ovlPos = POSITION_LOWER_RIGHT;
            this.displayMode = SIZE_STANDARD;
            // Before layout these are usually 0; surfaceChanged later supplies the real surface
            // size.
            this.dispWidth = this.getWidth();
            this.dispHeight = this.getHeight();
            Log.i("AppLog", "init");
        }
    }

    public void startPlayback() {
        if(this.mIn != null) {
            this.mRun = true;
            // Thread.start only works on a thread that has not started; a thread that has already
            // run to the end is replaced through resumePlayback, and a running one goes on.
            if(thread.getState()==Thread.State.NEW)
                this.thread.start();
            else if(thread.getState()==Thread.State.TERMINATED) resumePlayback();
        }

    }

    public MjpegInputStream getStream(){
        return mIn;
    }

    public boolean isStreamingRunning(){
        return mRun;
    }

    /**
     * Replaces the finished thread through init and starts it with mRun already true, so its loop
     * runs at once.
     */
    public void resumePlayback() {
        this.mRun = true;
        init(context);
        Log.i("AppLog", "resume");
        this.thread.start();
    }

    /**
     * Blocks the calling thread until the drawing thread ends. An interrupt while waiting just
     * retries the join, so the method returns only after the loop has seen mRun false.
     */
    public void stopPlayback() {
        this.streamHeight = -1;
        this.streamWidth = -1;
        this.mRun = false;
        boolean retry = true;

        while(retry) {
            try {
                this.thread.join();
                retry = false;
            } catch (InterruptedException e) {
                ;
            }
        }

    }

    /**
     * Hands the new surface size to the thread, which applies it under the holder lock.
     */
    public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
        this.thread.setSurfaceSize(w, h);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceDone = false;
        this.stopPlayback();
    }

    /**
     * Only marks the surface usable; playback itself starts from setSource or startPlayback.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceDone = true;
    }

    public void showFps(boolean b) {
        this.showFps = b;
    }

    /**
     * Assigns the stream and starts playback at once, while setStreamSource below only assigns and
     * leaves the start to the caller.
     */
    public void setSource(MjpegInputStream source) {
        this.mIn = source;
        this.startPlayback();
    }

    public void setStreamSource(MjpegInputStream source) {
        this.mIn = source;
    }

    public void setOverlayPaint(Paint p) {
        this.overlayPaint = p;
    }

    public void setOverlayTextColor(int c) {
        this.overlayTextColor = c;
    }

    public void setOverlayBackgroundColor(int c) {
        this.overlayBackgroundColor = c;
    }

    public void setOverlayPosition(int p) {
        this.ovlPos = p;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public boolean performClick(){
        return super.performClick();
    }

    public class MjpegViewThread extends Thread {
        private SurfaceHolder mSurfaceHolder = null;
        private Bitmap ovl;
        private long start;
        private int frameCounter = 0;

        public MjpegViewThread(SurfaceHolder surfaceHolder, Context context) {
            this.mSurfaceHolder = surfaceHolder;
        }

        /**
         * Any mode other than SIZE_STANDARD, SIZE_BEST_FIT and SIZE_FULLSCREEN gives null.
         * Standard centers the bitmap at its own size. Best fit keeps the aspect
         * ratio: a 640x480 bitmap on a 1080x1920 view gives (0,555,1080,1365), and on a 1920x1080
         * view the height caps at 1080, giving (240,0,1680,1080).
         */
        private Rect destRect(int bmw, int bmh) {
            int tempx;
            int tempy;
            if(MjpegView.this.displayMode == SIZE_STANDARD) {
                tempx = MjpegView.this.dispWidth / 2 - bmw / 2;
                tempy = MjpegView.this.dispHeight / 2 - bmh / 2;
                return new Rect(tempx, tempy, bmw + tempx, bmh + tempy);
            } else if(MjpegView.this.displayMode == SIZE_BEST_FIT) {
                float bmasp = (float)bmw / bmh;
                bmw = MjpegView.this.dispWidth;
                bmh = (int)(MjpegView.this.dispWidth / bmasp);
                if(bmh > MjpegView.this.dispHeight) {
                    bmh = MjpegView.this.dispHeight;
                    bmw = (int)(MjpegView.this.dispHeight * bmasp);
                }

                tempx = MjpegView.this.dispWidth / 2 - bmw / 2;
                tempy = MjpegView.this.dispHeight / 2 - bmh / 2;
                return new Rect(tempx, tempy, bmw + tempx, bmh + tempy);
            } else if(MjpegView.this.displayMode == SIZE_FULLSCREEN) {
                return new Rect(0, 0, MjpegView.this.dispWidth, MjpegView.this.dispHeight);
            } else {
                return null;
            }
        }

        public void setSurfaceSize(int width, int height) {
            // This is the same lock the drawing loop holds while drawing, so a frame never sees a
            // width from one size and a height from another.
            synchronized(this.mSurfaceHolder) {
                MjpegView.this.dispWidth = width;
                MjpegView.this.dispHeight = height;
            }
        }

        /**
         * Sizes a bitmap to the text bounds plus one pixel on each side, fills it with the overlay
         * background and draws the text vertically centered using ascent and descent; e.g. 30x10
         * text bounds give a 32x12 bitmap.
         */
        private Bitmap makeFpsOverlay(Paint p, String text) {
            Rect b = new Rect();
            p.getTextBounds(text, 0, text.length(), b);
            int bwidth = b.width() + 2;
            int bheight = b.height() + 2;
            Bitmap bm = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            p.setColor(MjpegView.this.overlayBackgroundColor);
            c.drawRect(0.0F, 0.0F, bwidth, bheight, p);
            p.setColor(MjpegView.this.overlayTextColor);
            c.drawText(text, -b.left + 1, bheight / 2.0F - (p.ascent() + p.descent()) / 2.0F + 1.0F, p);
            return bm;
        }

        public void run() {
            this.start = System.currentTimeMillis();
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
            Paint p = new Paint();

            try {
                if(MjpegView.this.mIn != null && MjpegView.this.mRun) {
                    // Discards whatever bytes are already buffered in the stream, so drawing
                    // starts from fresh data rather than a backlog.
                    int available = MjpegView.this.mIn.available();
                    MjpegView.this.mIn.skipBytes(available);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Canvas c = null;
            String fps = "";

            while(MjpegView.this.mRun) {
                if(MjpegView.this.surfaceDone) {
                    try {
                        // lockCanvas can return null, in which case nothing is drawn but the loop
                        // goes on.
                        c = this.mSurfaceHolder.lockCanvas();
                        synchronized(this.mSurfaceHolder) {
                            try {
                                if (MjpegView.this.mIn != null && c != null) {
                                    // The next frame of the stream; a frame that fails to read lands in the catch below
                                    Bitmap bm = MjpegView.this.mIn.readMjpegFrame();
                                    // Set to the current frame's size whenever either dimension
                                    // exceeds the stored one. From -1 the first frame always sets
                                    // it; e.g. 640x480 followed by 320x240 leaves 640x480.
                                    if (bm.getWidth() > MjpegView.this.streamWidth || bm.getHeight() > MjpegView.this.streamHeight) {
                                        MjpegView.this.streamWidth = bm.getWidth();
                                        MjpegView.this.streamHeight = bm.getHeight();
                                    }

                                    // Clearing to black first hides the previous frame around a
                                    // smaller or centered destination rectangle.
                                    c.drawColor(Color.BLACK);
                                    c.drawBitmap(bm, null, this.destRect(bm.getWidth(), bm.getHeight()), null);
                                    if (MjpegView.this.showFps) {
                                        // DST_OVER places the box under pixels already drawn
                                        // instead of over the frame.
                                        p.setXfermode(mode);

                                        p.setColor(Color.BLACK);
                                        c.drawRect(1.0F, c.getHeight() - 30, 0.0F + MjpegView.this.overlayPaint.measureText(fps), c.getHeight(), p);
                                        c.drawText(fps, 0.0F, c.getHeight() - 5, MjpegView.this.overlayPaint);
                                    }

                                }
                            } catch (Exception e) {
                                // A failed read or draw is logged and skipped, and the loop keeps
                                // running while mRun is true.
                                Log.d("MjpegView", "Frame not drawn: " + e);
                            } finally {
                                fps = null;
                            }
                        }
                    } finally {
                        if(c != null) {
                            // Posting in finally releases the surface even when drawing failed, so
                            // the next lockCanvas can succeed.
                            this.mSurfaceHolder.unlockCanvasAndPost(c);
                        }

                    }
                }
            }
        }
    }

}
