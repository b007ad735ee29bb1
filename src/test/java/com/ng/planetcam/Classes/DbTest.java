/*
 * Checks that Db stores a camera's URL as the hex of its AES256Cipher encryption, hands it back
 * decrypted, and that deleteCam removes only the given camera. The raw table is read directly so
 * the stored form is checked, not only what Db returns.
 */
package com.ng.planetcam.Classes;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ng.planetcam.Objects.Cam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Test
    public void urlIsStoredEncryptedReadBackDecryptedAndDeleteRemovesOneRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Db.createDB(context);
        Db.insertNewCameraInDB(context, cam("Brest", "http://127.0.0.1/mjpeg/3"));
        Db.insertNewCameraInDB(context, cam("Pisa", "http://127.0.0.1/mjpeg/16"));

        // Opening the same "pc" file directly shows the URL column as stored, bypassing Db's
        // decryption.
        SQLiteDatabase db = context.openOrCreateDatabase("pc", Context.MODE_PRIVATE, null);
        Cursor stored = db.rawQuery("SELECT URL FROM bm WHERE NAME = ?", new String[]{"Brest"});
        stored.moveToFirst();
        // This equality holds only if encryption is deterministic, meaning the same URL always
        // gives the same bytes.
        assertEquals(AES256Cipher.bytesToHex(new AES256Cipher().encryptString("http://127.0.0.1/mjpeg/3")), stored.getString(0));
        stored.close();
        db.close();

        ArrayList<Cam> all = Db.getAllCamerasInDB(context);
        assertEquals(2, all.size());
        // Brest is expected first, in insertion order, with its URL decrypted.
        assertEquals("http://127.0.0.1/mjpeg/3", all.get(0).getBestURL());

        Db.deleteCam(context, all.get(0));
        ArrayList<Cam> left = Db.getAllCamerasInDB(context);
        assertEquals(1, left.size());
        assertEquals("Pisa", left.get(0).camName);
        // The URL stored from camUrlMjpeg is read back into camUrlBase.
        assertEquals("http://127.0.0.1/mjpeg/16", left.get(0).camUrlBase);
    }

    /**
     * Only the name and MJPEG URL are set; every other field keeps Cam's defaults.
     */
    private static Cam cam(String name, String url) {
        Cam cam = new Cam();
        cam.camName = name;
        cam.camUrlMjpeg = url;
        return cam;
    }
}
