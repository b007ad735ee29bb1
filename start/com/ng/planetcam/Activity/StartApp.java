// The start under Robolectric, the app's host here; not part of the test run. It launches the app
// on the stand-in server, prints what the screen shows and saves it as target/screenshot.png.
package com.ng.planetcam.Activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Native graphics mode lets the window really draw into the bitmap, and the qualifiers set the
 * 411dp by 1400dp screen used for layout and for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ListCameraActivity activity = Host.startOnStandIn();
        // Time for the rows' first frames.
        Host.idleFor(1500);

        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Drawer:");
        RecyclerView drawer = activity.findViewById(R.id.navList);
        // A RecyclerView counts only its attached children, so drawer rows scrolled out of view
        // are not printed.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            System.out.println("  " + texts(drawer.getChildAt(i)));
        }
        System.out.println("Grid:");
        // Each row is taken to be either a NativeAd or a Cam; any other type would throw at the
        // Cam cast.
        for (Object row : activity.arrayCamAndNativeAds) {
            if (row instanceof NativeAd) {
                System.out.println("  [ad] " + ((NativeAd) row).getHeadline() + " | " + ((NativeAd) row).getCallToAction());
            } else {
                Cam cam = (Cam) row;
                System.out.println("  " + cam.camID + " " + cam.camName + " (" + cam.camRegion + ", " + cam.camPaysEN + ")");
            }
        }
        // The decor view spans the whole window, including the action bar, and its laid-out size
        // sets the bitmap's size.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; if target is missing there,
        // FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screenshot.png");
    }

    /**
     * Flattens a view tree into one line. A TextView gives its text, a group joins its children's
     * results with two spaces in child order, and any other view gives an empty string. Example:
     * children TextView "A", ImageView, TextView "B" give "A", then "A  " and finally "A    B",
     * because the empty result still gets a separator.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(line.length() > 0 ? "  " : "").append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return line.toString();
    }
}
