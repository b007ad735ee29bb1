/*
 * Checks under Robolectric that the map screen, opened by an intent from the list activity that
 * Host starts, shows one marker per camera whose latitude is set, in CamerasList order and with
 * matching titles and positions. It also checks that a tap on one marker starts FullScreenActivity
 * carrying that camera. closeApps calls Host.closeAll after each test.
 */
package com.ng.planetcam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.Singleton.CamerasList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @After
    public void closeApps() {
        Host.closeAll();
    }

    @Test
    public void oneMarkerPerPlacedCameraAndATapOpensIt() throws Exception {
        ListCameraActivity list = Host.startOnStandIn();
        MapActivity map = (MapActivity) Host.open(new Intent(list, MapActivity.class));
        MapView mapView = map.findViewById(R.id.map_view);

        List<Marker> markers = new ArrayList<>();
        // Every overlay is cast to Marker, so any other kind of overlay on the map fails the test
        // with a ClassCastException.
        for (Overlay overlay : mapView.getOverlays()) {
            markers.add((Marker) overlay);
        }
        // Reykjavik's position is empty, so it has no marker.
        List<Cam> placed = new ArrayList<>();
        // The check below pairs cameras and markers by index, so the markers must come in the same
        // order as this filtered list.
        for (Cam cam : CamerasList.getInstance().arrayCams) {
            if (!cam.camLatitude.isEmpty()) {
                placed.add(cam);
            }
        }
        // 15 is fixed by the camera data loaded in this test; changing that data changes this
        // count.
        assertEquals(15, placed.size());
        assertEquals(placed.size(), markers.size());
        for (int i = 0; i < placed.size(); i++) {
            assertEquals(placed.get(i).camName, markers.get(i).getTitle());
            // The tolerance allows for rounding after the position is parsed from its string.
            assertEquals(Double.parseDouble(placed.get(i).camLatitude), markers.get(i).getPosition().getLatitude(), 1e-9);
            assertEquals(Double.parseDouble(placed.get(i).camLongitude), markers.get(i).getPosition().getLongitude(), 1e-9);
        }

        // A tap on Sapporo's marker, once the map is drawn, opens Sapporo full screen.
        Marker sapporo = markers.get(placed.indexOf(cam(placed, "Sapporo")));
        // Drawing once into an off-screen bitmap of the view's size lays out the projection used
        // just below to turn Sapporo's position into pixels.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Point at = mapView.getProjection().toPixels(sapporo.getPosition(), null);
        long now = SystemClock.uptimeMillis();
        // The default marker icon is anchored at its bottom centre, so it is drawn above the
        // point; 10 px up lands on the icon rather than its bottom edge.
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 10, 0);
        // True means some overlay handled the tap.
        assertTrue(mapView.getOverlayManager().onSingleTapConfirmed(tap, mapView));
        Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
        // 2 is Sapporo's camID in the loaded data.
        assertEquals(2, ((Cam) opened.getParcelableExtra("kCamFullScreen")).camID);
    }

    /**
     * Returns the first camera with that name; if there is none, it throws an AssertionError
     * carrying the name, which fails the test.
     */
    private static Cam cam(List<Cam> cams, String name) {
        for (Cam cam : cams) {
            if (cam.camName.equals(name)) {
                return cam;
            }
        }
        throw new AssertionError(name);
    }
}
