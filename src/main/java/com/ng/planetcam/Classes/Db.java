/*
 * Keeps a local list of cameras in the private SQLite database "pc", table bm, with each camera
 * URL stored as AES ciphertext written in hex. createDB must run before the other methods, because
 * they assume the table exists. Each method opens its own connection and closes it in a finally
 * block. Inserting encrypts and hex-encodes through AES256Cipher, reading reverses both steps, and
 * deleting matches on the row ID.
 */
package com.ng.planetcam.Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ng.planetcam.Constants;
import com.ng.planetcam.Objects.Cam;

import java.util.ArrayList;

public class Db implements Constants {

    private static final String TAG = "Database";



    /**
     * Can be called on every start, since IF NOT EXISTS leaves an existing table and its rows
     * untouched.
     */
    public static void createDB(Context context){
        SQLiteDatabase db = null;

        try{

            db = context.openOrCreateDatabase("pc", Context.MODE_PRIVATE, null);
            // URL is declared BLOB but receives the hex text built in insertNewCameraInDB.
            db.execSQL("CREATE TABLE IF NOT EXISTS bm (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, URL BLOB, LA TEXT, LO TEXT, CITY TEXT, REGION TEXT, PAYS TEXT, TYPE TEXT);");

        } finally {
            if(db != null)
                db.close();
        }

    }

    public static void insertNewCameraInDB(Context context, Cam cam){

        SQLiteDatabase db = null;

        // If encryption throws, the exception is only printed and the row is still inserted with
        // an empty URL.
        String encrypt = "";


        try {
            AES256Cipher aes = new AES256Cipher();
            byte[] encryted = aes.encryptString(cam.getBestURL());

            encrypt = AES256Cipher.bytesToHex(encryted);

        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            db = context.openOrCreateDatabase("pc", Context.MODE_PRIVATE, null);
            // Values are bound as parameters, and the array order must match the column list; PAYS
            // takes camPaysEN.
            db.execSQL("INSERT INTO bm (NAME,URL,LA,LO,CITY,REGION,PAYS,TYPE) VALUES (?,?,?,?,?,?,?,?)",new String[]{cam.camName,encrypt,cam.camLatitude,cam.camLongitude,cam.camCity,cam.camRegion,cam.camPaysEN,cam.camType});

        } finally {
            if(db != null)
                db.close();
        }




    }

    /**
     * Returns an empty list when the table has no rows; camUrlMjpeg and the other fields not
     * stored in bm stay at their Cam defaults.
     */
    public static ArrayList<Cam> getAllCamerasInDB(Context context) {
        ArrayList<Cam> listCameras = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = context.openOrCreateDatabase("pc", Context.MODE_PRIVATE, null);
            c = db.rawQuery("SELECT * FROM bm", null);
            // The do-while reads the current row before calling moveToNext, so the cursor must
            // already be on row 0 and the count check keeps an empty result from being read.
            c.moveToPosition(0);
            if(c.getCount() > 0) {
                // Column indexes are looked up once, not on every row.
                int IDColIndex = c.getColumnIndex("ID");
                int NOMColIndex = c.getColumnIndex("NAME");
                int URLColIndex = c.getColumnIndex("URL");
                int LAColIndex = c.getColumnIndex("LA");
                int LOColIndex = c.getColumnIndex("LO");
                int CITYColIndex = c.getColumnIndex("CITY");
                int REGIONColIndex = c.getColumnIndex("REGION");
                int PAYSColIndex = c.getColumnIndex("PAYS");
                int TYPEColIndex = c.getColumnIndex("TYPE");





                do {

                    Cam cam = new Cam();
                    cam.camID = c.getInt(IDColIndex);
                    cam.camName = c.getString(NOMColIndex);



                    // URL is stored encrypted as a hex string
                    String hexChain = c.getString(URLColIndex);
                    // If hex decoding or decryption fails, url stays empty and the camera is still
                    // added with an empty camUrlBase.
                    String url = "";

                    byte[] decode = new byte[0];
                    try {
                        decode = AES256Cipher.hexStringToByteArray(hexChain );

                        AES256Cipher aes = new AES256Cipher();
                        url = aes.decryptByte(decode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The decrypted text is what getBestURL() returned when the row was inserted.
                    cam.camUrlBase = url;

                    cam.camLatitude = c.getString(LAColIndex);
                    cam.camLongitude = c.getString(LOColIndex);

                    cam.camCity = c.getString(CITYColIndex);
                    cam.camRegion = c.getString(REGIONColIndex);
                    cam.camPaysEN = c.getString(PAYSColIndex);
                    cam.camType = c.getString(TYPEColIndex);
                    listCameras.add(cam);
                } while (c.moveToNext());
            }
        } finally {
            // c is only assigned after db opens, so closing the cursor inside this check still
            // covers every opened cursor.
            if(db != null){
                if(c != null)
                    c.close();
                db.close();
            }
        }
        return listCameras;
    }

    public static void deleteCam(Context context, Cam camToDelete){
        SQLiteDatabase db = null;

        try{

            db = context.openOrCreateDatabase("pc", Context.MODE_PRIVATE, null);

            // camID is turned into text for binding; SQLite column names ignore case, so id
            // matches ID.
            db.execSQL("DELETE FROM bm WHERE id == ? ;",new String[]{camToDelete.camID+""});

        } finally {
            if(db != null)
                db.close();
        }

    }



}
