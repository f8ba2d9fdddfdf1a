/*
 * Each test gets a new instance, so the context and the stub GoogleMap, built on a plain View and
 * drawing nothing, are fresh per test. Results are read from the map's groundOverlays list or from
 * the returned value objects.
 */
package com.dranerel.radarusa;

import static com.dranerel.radarusa.MainActivityTest.assertBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dranerel.radarusa.helper.KmlHelper;
import com.dranerel.radarusa.vo.RadarLoopVo;
import com.dranerel.radarusa.vo.RadarVo;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** KmlHelper and RadarLoopVo against the RIDGE stand-in named by -Dridge.base. */
@RunWith(RobolectricTestRunner.class)
public class KmlHelperTest {
    private final String ridge = System.getProperty("ridge.base");
    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleMap map = new GoogleMap(new View(context));

    @Test
    public void theNationalMosaicCoversItsLatLonBox() throws Exception {
        // Read straight after the call with no Idle wait, so the layer and bounds are set by the
        // time getAllKml returns.
        RadarVo vo = KmlHelper.getAllKml(context, map);
        assertNotNull(vo.layer);
        assertBounds(vo.bounds, 21.6, -127.6, 50.0, -66.5);
    }

    @Test
    public void aResourceKmlGetsHttpsHrefsLosesPreAndIsAddedToTheMap() throws Exception {
        // KmlLayer reads a description as text: the pre element inside would stop it.
        final String kml = "<kml><Document><GroundOverlay><description><pre>table</pre></description>"
                + "<Icon><href>" + ridge.replace("https:", "http:") + "/img/okx/N0R/0.png</href></Icon>"
                + "<LatLonBox><north>43</north><south>38</south><east>-70</east><west>-75</west></LatLonBox>"
                + "</GroundOverlay></Document></kml>";
        // Wraps the app context so any raw resource id opens the KML above; the id 1 passed below
        // is never looked up.
        Context caller = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(getAssets(), null, null) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(kml.getBytes());
                    }
                };
            }
        };
        // The href is now http while ridge.base is https, so one overlay arriving shows KmlHelper
        // fetched the image with the scheme rewritten.
        KmlHelper.getSingleKml(caller, map, 1);
        Idle.until(() -> map.groundOverlays.size() == 1);
        // LatLonBox north 43, south 38, east -70, west -75 gives south-west (38,-75) and
        // north-east (43,-70).
        assertBounds(map.groundOverlays.get(0).bounds, 38, -75, 43, -70);
    }

    @Test
    public void aLoopFrameWhoseImageFailsIsTheBlankDrawable() throws Exception {
        RadarLoopVo vo = new RadarLoopVo();
        // Station zzz is unknown to the server, which answers 404; the box arguments read north,
        // south, west, east, as the expected bounds show.
        vo.add(context, "frame", "begin", "end", ridge + "/img/zzz/N0Z/0.png", 43, 38, -75, -70);
        Bitmap blank = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
        assertEquals(1, vo.list.size());
        // Sizes are compared because a blank decoded anew is a different Bitmap object.
        assertEquals(blank.getWidth(), vo.list.get(0).bitmap.getWidth());
        assertEquals(blank.getHeight(), vo.list.get(0).bitmap.getHeight());
        assertBounds(vo.list.get(0).bounds, 38, -75, 43, -70);
    }
}
