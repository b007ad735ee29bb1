/*
 * Places an osmdroid marker for each camera in CamerasList's shared list, positioned from its
 * latitude and longitude strings. Tapping a marker opens that camera in FullScreenActivity. Only
 * the cameras in the list at creation get a marker. The MapView follows the activity's resume and
 * pause.
 */
package com.ng.planetcam.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.Singleton.CamerasList;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A marker for each camera at its position; tapping one opens that camera full screen.
 */
public class MapActivity extends AppCompatActivity {

    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout creates the MapView, so the map's tile requests carry the package
        // name as their user agent.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_map);
        mapView = findViewById(R.id.map_view);

        for (final Cam cam : CamerasList.getInstance().arrayCams) {
            GeoPoint position;
            try {
                // For example, "45.5" and "6.2" give GeoPoint(45.5, 6.2). A null string throws
                // NullPointerException and text such as "n/a" throws NumberFormatException.
                position = new GeoPoint(Double.parseDouble(cam.camLatitude), Double.parseDouble(cam.camLongitude));
            } catch (NumberFormatException | NullPointerException e) {
                // A camera whose position does not parse gets no marker.
                continue;
            }
            Marker marker = new Marker(mapView);
            marker.setPosition(position);
            marker.setTitle(cam.camName);
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    Intent intent = new Intent(MapActivity.this, FullScreenActivity.class);
                    // Each listener captures its own final loop variable, so every marker opens
                    // its own camera. Returning true tells osmdroid the tap is handled.
                    intent.putExtra("kCamFullScreen", cam);
                    startActivity(intent);
                    return true;
                }
            });
            mapView.getOverlays().add(marker);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // osmdroid's MapView needs the activity's resume and pause forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Paused before the activity itself, the reverse of onResume's order.
        mapView.onPause();
        super.onPause();
    }
}
