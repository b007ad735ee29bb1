/*
 * Fetches the camera list from a remote endpoint over async HTTP, decrypts the response body with
 * AES256Cipher, turns its JSON into Cam objects and keeps only the enabled ones. The handler runs
 * after getOnlineCameras has returned, so results come only through the OnGetCameraListener passed
 * in. On any path the listener gets either one onArrayCamOnline or one onError call. The parse
 * helpers return "" or 0 for missing, null or mistyped keys, so a bad field leaves a default value
 * and does not stop the camera from being parsed.
 */
package com.ng.planetcam.Classes;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ng.planetcam.Objects.Cam;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanetCamAPI {

    private static final String TAG = "PlanetCamAPI";
    private static final String APPSHB_PLANETCAMJSON_API = "https://api.example/planetcam/v4/camOnlineJson.php";



    public void getOnlineCameras(final OnGetCameraListener onGetCameraListener){

        AsyncHttpClient client = new AsyncHttpClient();

        // Only error-level log output from the HTTP client is kept.
        client.setLoggingLevel(Log.ERROR);

        RequestParams params = new RequestParams();
        // Sent as a query parameter of the GET request.
        params.put("action", "getCamOnlineOnlyEnabled");

        // The system property planetcam.api points the app at another server.
        client.get(System.getProperty("planetcam.api", APPSHB_PLANETCAMJSON_API), params, new DataAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {


                    AES256Cipher aes = new AES256Cipher();
                    // The body is raw ciphertext, not hex, decrypted with the same fixed key and
                    // IV; a decryption or JSON failure goes to the catch block and then to
                    // onError.
                    String response = aes.decryptByte(responseBody);

                    JSONObject reader = new JSONObject(response);

                    // A missing success key gives "", which fails the check and reports "success:
                    // ".
                    String result = parseStringJson(reader, "success");


                    //On vérifie si le serveur répond true ou false
                    if(result.equals("true")) {

                        // The result value is read as a string and then parsed again as a JSON
                        // array.
                        String camarray = parseStringJson(reader, "result");

                        ArrayList<Cam> tempArrayCam = new ArrayList<>();

                        JSONArray arrayJson = new JSONArray(camarray);
                        for(int i=0; i< arrayJson.length(); i++){
                            JSONObject cam = arrayJson.getJSONObject(i);
                            Cam onlineCam = new Cam();
                            // camName and camCity both come from the city field.
                            onlineCam.camName = parseStringJson(cam, "city").trim();
                            onlineCam.camUrlBase = parseStringJson(cam, "url").trim();
                            onlineCam.camUrlMjpeg = parseStringJson(cam, "url_mjpeg").trim();
                            // A missing or non-numeric cam_id gives 0.
                            onlineCam.camID = parseIntJson(cam, "cam_id");
                            onlineCam.camLatitude = parseStringJson(cam, "la").trim();
                            onlineCam.camLongitude = parseStringJson(cam, "lo").trim();
                            onlineCam.camCity = parseStringJson(cam, "city").trim();
                            onlineCam.camRegion = parseStringJson(cam, "region").trim();
                            onlineCam.camPaysEN = parseStringJson(cam, "pays").trim();
                            onlineCam.camType = parseStringJson(cam, "brand").trim();
                            onlineCam.camTag = parseStringJson(cam, "tag").trim();
                            onlineCam.camWebsite = parseStringJson(cam, "website").trim();
                            onlineCam.camComment = parseStringJson(cam, "comment").trim();

                            String enabled = parseStringJson(cam,"cam_enabled");
                            // Only the exact value "y" keeps a camera, so "Y", "n" or a missing
                            // field drops it after it has been parsed.
                            if(enabled.equals("y")) {

                                tempArrayCam.add(onlineCam);
                            }
                        }

                        // Called even when no camera was kept, with an empty list.
                        onGetCameraListener.onArrayCamOnline(tempArrayCam);

                    } else {
                        onGetCameraListener.onError("success: " + result);
                    }

                } catch (Exception e) {
                    onGetCameraListener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Used for network errors and non-success status codes, and the response body is
                // ignored.
                onGetCameraListener.onError(error.getMessage());
            }
        });
    }


    /**
     * For example {"la": null} and an object without "la" both give "".
     */
    String parseStringJson(JSONObject object, String string) {
        if(object.has(string) && !object.isNull(string)) {
            try {
                return object.getString(string);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else
            return "";
    }

    /**
     * A value that getInt can't read as a number, such as "abc", throws JSONException and gives 0.
     */
    int parseIntJson(JSONObject object, String string) {
        if(object.has(string) && !object.isNull(string)) {
            try {
                return object.getInt(string);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        } else
            return 0;
    }

    /**
     * Follows the same rules as parseIntJson, returning 0 for missing, null or unreadable values.
     */
    double parseDoubleJson(JSONObject object, String string) {
        if(object.has(string) && !object.isNull(string)) {
            try {
                return object.getDouble(string);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        } else
            return 0;
    }




    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Produces the same uppercase two-characters-per-byte encoding as AES256Cipher.bytesToHex.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
