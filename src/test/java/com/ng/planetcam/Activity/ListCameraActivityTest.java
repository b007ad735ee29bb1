/*
 * Drives ListCameraActivity on a 411 by 1400 dp screen against Host's server. The tests cover the
 * launch UI, grid contents and order, bad servers, native ad positions, drawer filtering,
 * expanding and sorting, and navigation to the other screens. The tall screen lets enough grid and
 * drawer rows be laid out as children for getChildAt to reach them. The helpers read camera ids
 * from arrayCamAndNativeAds and row texts from the drawer, and click taps a drawer row and then
 * idles 100 ms.
 */
package com.ng.planetcam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ng.planetcam.Classes.AES256Cipher;
import com.ng.planetcam.Classes.OnCameraListSingletonListener;
import com.ng.planetcam.Holder.CustomNativeAdViewHolder;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.Singleton.CamerasList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ListCameraActivityTest {

    @After
    public void closeApps() {
        Host.closeAll();
    }

    @Test
    public void startShowsActionBarGridDrawerAndBanner() throws Exception {
        Activity activity = Host.startApp(Host.server().apiUrl());

        assertTrue(activity instanceof ListCameraActivity);
        ActionBar bar = ((ListCameraActivity) activity).getSupportActionBar();
        assertTrue(bar.isShowing());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_map));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Two columns in the camera grid.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNotNull(activity.findViewById(R.id.navList));
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void gridListsEnabledCamerasLatestFirst() throws Exception {
        ListCameraActivity activity = Host.startOnStandIn();

        // Caen (id 9) is not enabled.
        assertEquals(Arrays.asList(17, 16, 15, 14, 13, 12, 11, 10, 8, 7, 6, 5, 4, 3, 2, 1), ids(activity));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The 16 cameras plus two native ad rows make 18.
        assertEquals(18, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFailingGarbledOrRefusingServerLeavesAnEmptyGridAndReportsAnError() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
        // so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with plain text that is not encrypted. On /refused it answers with
        // AES256Cipher-encrypted JSON whose success is "false".
        garbage.createContext("/", exchange -> {
            byte[] body = "not an encrypted list".getBytes();
            if (exchange.getRequestURI().getPath().equals("/refused")) {
                try {
                    body = new AES256Cipher().encryptString("{\"success\":\"false\"}");
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        try {
            String served = "http://127.0.0.1:" + garbage.getAddress().getPort();
            // Three failures in turn: a refused connection, an unreadable body, and a list the
            // server refuses.
            for (String url : new String[]{"http://127.0.0.1:" + closedPort + "/", served + "/", served + "/refused"}) {
                Activity activity = Host.startApp(url);
                AtomicBoolean reported = new AtomicBoolean();
                // Loading once more through the singleton with this listener lets the test wait
                // until onError reports.
                CamerasList.getInstance().initCamerasList(new OnCameraListSingletonListener() {
                    @Override
                    public void cameraListHasBeginToUpdate() {}

                    @Override
                    public void cameraListHasFinishToUpdate() {}

                    @Override
                    public void onError(String error) {
                        reported.set(true);
                    }
                });
                Host.idleUntil(reported::get);
                RecyclerView grid = activity.findViewById(R.id.recycler_view);
                // The url is the assertion message, naming which of the three cases failed.
                assertEquals(url, 0, grid.getAdapter().getItemCount());
            }
        } finally {
            garbage.stop(0);
        }
    }

    @Test
    public void nativeAdRowsComeBeforeTheFourthCameraThenEveryEleven() throws Exception {
        ListCameraActivity activity = Host.startOnStandIn();

        List<Integer> adPositions = new ArrayList<>();
        for (int i = 0; i < activity.arrayCamAndNativeAds.size(); i++) {
            if (activity.arrayCamAndNativeAds.get(i) instanceof NativeAd) {
                adPositions.add(i);
            }
        }
        // Cameras fill 0 to 2, an ad sits at 3 before the fourth camera, and eleven cameras fill 4
        // to 14. The next ad is at 15 and the last two cameras are at 16 and 17.
        assertEquals(Arrays.asList(3, 15), adPositions);

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        CustomNativeAdViewHolder ad = (CustomNativeAdViewHolder) grid.findViewHolderForAdapterPosition(3);
        NativeAd shown = (NativeAd) activity.arrayCamAndNativeAds.get(3);
        assertEquals(shown.getHeadline(), ((TextView) ad.getAdView().getHeadlineView()).getText().toString());
        assertEquals("Open", ((Button) ad.getAdView().getCallToActionView()).getText().toString());
        // The test ads have no icon.
        assertEquals(View.INVISIBLE, ad.getAdView().getIconView().getVisibility());
    }

    @Test
    public void drawerFiltersExpandsAndSorts() throws Exception {
        // A second start loads the list again, and its countries show once.
        Host.startOnStandIn();
        ListCameraActivity activity = Host.startOnStandIn();

        // The country counts 5, 1, 2, 2, 2 and 4 add up to the 16 enabled cameras.
        assertEquals(Arrays.asList("Menu", "Bookmark", "Map", "Cameras sorted", "Latest (16)", "Alphabetically (16)", "Country",
                "France (5)", "Iceland (1)", "Italy (2)", "Japan (2)", "Norway (2)", "United States (4)"), drawerRows(activity));

        // A country: its cameras only, in name order, with one ad row before the fourth, and its
        // name as title.
        click(activity, "France (5)");
        assertEquals("France", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(3, 7, 15, 12, 1), ids(activity));
        // Five cameras give rows 0 to 2 as cameras, the ad at 3, then the last two cameras.
        assertTrue(activity.arrayCamAndNativeAds.get(3) instanceof NativeAd);

        // Expanding shows the country's regions right after it; collapsing hides them. A quick
        // second tap, before the drawer is laid out again, is let go.
        View expand = rowOf(activity, "France (5)").findViewById(R.id.row_nav_countrybutton);
        expand.performClick();
        expand.performClick();
        Host.idleFor(100);
        List<String> rows = drawerRows(activity);
        int france = rows.indexOf("France (5)");
        // Regions may come in any order, so they are compared as a set. Their counts 2, 2 and 1
        // add up to France's 5.
        assertEquals(new HashSet<>(Arrays.asList("Bretagne (2)", "Provence (2)", "Normandie (1)")), new HashSet<>(rows.subList(france + 1, france + 4)));
        // Iceland directly follows the three regions, so nothing else was inserted.
        assertEquals("Iceland (1)", rows.get(france + 4));

        click(activity, "Provence (2)");
        assertEquals("Provence", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(7, 15), ids(activity));
        // Two cameras are fewer than four, so no ad row is added and the list holds just the two.
        assertEquals(2, activity.arrayCamAndNativeAds.size());

        rowOf(activity, "France (5)").findViewById(R.id.row_nav_countrybutton).performClick();
        Host.idleFor(100);
        assertFalse(drawerRows(activity).contains("Provence (2)"));

        click(activity, "Alphabetically (16)");
        List<String> names = new ArrayList<>();
        for (Cam cam : activity.arrayOnlyCamToDisplay) {
            names.add(cam.camName);
        }
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(sorted, names);
        // Name order does not start with the latest camera, 17.
        assertNotEquals(17, (int) ids(activity).get(0));

        click(activity, "Latest (16)");
        assertEquals(17, (int) ids(activity).get(0));
        // Back to latest first: 17 leads and 1 is the sixteenth and last.
        assertEquals(1, (int) ids(activity).get(15));
    }

    @Test
    public void drawerAndActionBarOpenTheirScreens() throws Exception {
        ListCameraActivity activity = Host.startOnStandIn();

        click(activity, "Bookmark");
        // Each drawer row and the menu item start their screen. getNextStartedActivity reads the
        // recorded intent without launching it.
        assertEquals(BookmarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, "Map");
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_map));
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<Integer> ids(ListCameraActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Object row : activity.arrayCamAndNativeAds) {
            if (row instanceof Cam) {
                ids.add(((Cam) row).camID);
            }
        }
        return ids;
    }

    private static List<String> drawerRows(Activity activity) {
        RecyclerView drawer = activity.findViewById(R.id.navList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // A drawer row is either a TextView itself or a group whose first child is its
            // TextView.
            rows.add(((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString());
        }
        return rows;
    }

    private static View rowOf(Activity activity, String text) {
        RecyclerView drawer = activity.findViewById(R.id.navList);
        // A text that is not shown gives index -1 and so a null row.
        return drawer.getChildAt(drawerRows(activity).indexOf(text));
    }

    /**
     * Taps the drawer row that shows the text.
     */
    private static void click(Activity activity, String text) throws InterruptedException {
        View row = rowOf(activity, text);
        (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0)).performClick();
        // Lets the work posted by the tap run before the next check.
        Host.idleFor(100);
    }
}
