/*
 * Steps real and looper time together one second at a time and prints a text snapshot of the
 * chosen activity each time it changes. describe reads the map, and for PlayActivity its loop
 * frames, through the activity's fields. It finds the other views by layout ids, so it expects
 * both layouts to hold those ids.
 */
package com.dranerel.radarusa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranerel.radarusa.vo.RadarLoopVo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The host's part of a start, not a test: Robolectric builds the activity named by -Dactivity
 * (MainActivity by default) as Android would from the manifest, then each second of real and
 * looper time prints what the screen shows when it changed, until it stays the same for three.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Resolved in this package, so -Dactivity takes a simple class name; a class that is not
        // an Activity fails in asSubclass.
        String name = System.getProperty("activity", "MainActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + "." + name)
                .asSubclass(Activity.class)).setup().get();
        // Every snapshot starts with "region: ", so the first never equals the empty string and is
        // always printed.
        String last = "";
        // same counts unchanged snapshots in a row and resets on any change; three end the loop,
        // so a screen that settles at once stops after four seconds.
        for (int second = 0, same = 0; second < 30 && same < 3; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String screen = describe(activity);
            same = screen.equals(last) ? same + 1 : 0;
            if (same == 0) {
                System.out.println("== " + name + " after " + (second + 1) + " s\n" + screen);
            }
            last = screen;
        }
    }

    private static String describe(Activity activity) {
        GoogleMap map;
        RadarLoopVo loop = null;
        // Any other activity is cast to MainActivity, so a third class throws ClassCastException
        // here.
        if (activity instanceof PlayActivity) {
            map = ((PlayActivity) activity).googleMap;
            loop = ((PlayActivity) activity).vo;
        } else {
            map = ((MainActivity) activity).googleMap;
        }
        StringBuilder out = new StringBuilder();
        out.append("region: ").append(((TextView) activity.findViewById(R.id.tv_region)).getText());
        Spinner spinner = activity.findViewById(R.id.sp_radar);
        out.append("\nproduct: ").append(spinner.getSelectedItem()).append(spinner.isEnabled() ? "" : " (disabled)");
        // A null map prints camera null and lists no overlays.
        out.append("\ncamera: ").append(map == null ? null : map.cameraBounds);
        for (GroundOverlay overlay : map == null ? new java.util.ArrayList<GroundOverlay>() : map.groundOverlays) {
            out.append("\noverlay: ").append(overlay.bounds).append(", image ")
                    .append(overlay.image.bitmap.getWidth()).append("x").append(overlay.image.bitmap.getHeight());
            // The overlay's bitmap is matched by identity against each loop frame to print which
            // frame shows, counted from 1.
            for (int i = 0; loop != null && i < loop.list.size(); i++) {
                if (loop.list.get(i).bitmap == overlay.image.bitmap) {
                    out.append(", frame ").append(i + 1).append(" of ").append(loop.list.size())
                            .append(" (").append(loop.list.get(i).name).append(", ").append(loop.list.get(i).beginTime).append(")");
                }
            }
        }
        BitmapDrawable legend = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_legend)).getDrawable();
        // A legend that is not a BitmapDrawable would throw on the cast above.
        out.append("\nlegend: ").append(legend == null ? "none" : legend.getBitmap().getWidth() + "x" + legend.getBitmap().getHeight());
        out.append("\nloading shown: ").append(activity.findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE);
        // This is the latest toast of the whole run, so one toast repeats in every later snapshot;
        // it is null before any.
        out.append("\nlast toast: ").append(ShadowToast.getTextOfLatestToast());
        return out.toString();
    }
}
