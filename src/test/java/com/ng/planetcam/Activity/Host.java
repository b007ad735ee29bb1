package com.ng.planetcam.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PlanetCamServer;

/**
 * Starts the app as a launcher does, with the stand-in server behind the planetcam.api setting.
 */
public class Host {

    private static PlanetCamServer server;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static synchronized PlanetCamServer server() throws Exception {
        if (server == null) {
            server = new PlanetCamServer();
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The manifest's launcher activity, created, started and resumed, with the planetcam.api
     * setting at apiUrl.
     */
    public static Activity startApp(String apiUrl) throws Exception {
        System.setProperty("planetcam.api", apiUrl);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /**
     * The activity of the intent, created, started and resumed.
     */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    public static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not opened here");
    }

    /**
     * Pauses and ends every activity opened, so that no stream goes on reading.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * The app started on the stand-in server, once its cameras and ads fill the grid.
     */
    public static ListCameraActivity startOnStandIn() throws Exception {
        ListCameraActivity activity = (ListCameraActivity) startApp(server().apiUrl());
        idleUntil(() -> activity.arrayCamAndNativeAds.size() > activity.arrayOnlyCamToDisplay.size() && !activity.arrayOnlyCamToDisplay.isEmpty());
        return activity;
    }
}
