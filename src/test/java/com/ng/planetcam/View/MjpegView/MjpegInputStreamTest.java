/*
 * Checks that MjpegInputStream decodes the frames of a multipart MJPEG body in order and returns
 * null once the body ends. The body is built in memory from two JPEGs of different sizes, so each
 * frame is recognised by its dimensions. Native graphics mode makes Bitmap really encode JPEGs.
 */
package com.ng.planetcam.View.MjpegView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MjpegInputStreamTest {

    @Test
    public void readsTheFramesInOrderThenEnds() throws Exception {
        ByteArrayOutputStream multipart = new ByteArrayOutputStream();
        // One part gives its length, the other is read up to the JPEG's end marker.
        byte[] first = jpeg(20, 10);
        multipart.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + first.length + "\r\n\r\n").getBytes());
        multipart.write(first);
        // This part has no Content-Length header.
        multipart.write("\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes());
        multipart.write(jpeg(30, 15));
        multipart.write("\r\n--frame--\r\n".getBytes());

        MjpegInputStream in = new MjpegInputStream(new ByteArrayInputStream(multipart.toByteArray()));
        assertEquals(20, in.readMjpegFrame().getWidth());
        // The second frame is checked by height, because 15 differs from the first frame's 10.
        assertEquals(15, in.readMjpegFrame().getHeight());
        // After the closing "--frame--" boundary there are no more parts, so null is expected.
        assertNull(in.readMjpegFrame());
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the size matters here; the blank pixels are encoded as they are.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
