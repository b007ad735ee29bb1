package com.ng.planetcam.View.MjpegView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stream of an MJPEG source over HTTP (multipart/x-mixed-replace, one JPEG a part), read one
 * frame at a time.
 */
public class MjpegInputStream extends DataInputStream {

    private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final int TIMEOUT = 10000;

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    /**
     * Opens the stream of a camera's URL.
     */
    public static MjpegInputStream read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return new MjpegInputStream(connection.getInputStream());
    }

    /**
     * Reads the next JPEG of the stream and decodes it; null once the stream has ended.
     */
    public Bitmap readMjpegFrame() throws IOException {
        // The part's headers run up to the JPEG's start marker, FF D8.
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int previous = -1;
        int b;
        while ((b = read()) != -1 && !(previous == 0xFF && b == 0xD8)) {
            header.write(b);
            previous = b;
        }
        if (b == -1) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        jpeg.write(0xFF);
        jpeg.write(0xD8);
        Matcher length = CONTENT_LENGTH.matcher(header.toString("ISO-8859-1"));
        if (length.find()) {
            byte[] rest = new byte[Integer.parseInt(length.group(1)) - 2];
            readFully(rest);
            jpeg.write(rest);
        } else {
            // Without a length, the JPEG runs up to its end marker, FF D9.
            previous = -1;
            while (!(previous == 0xFF && b == 0xD9)) {
                previous = b;
                if ((b = read()) == -1) {
                    return null;
                }
                jpeg.write(b);
            }
        }
        byte[] frame = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }
}
