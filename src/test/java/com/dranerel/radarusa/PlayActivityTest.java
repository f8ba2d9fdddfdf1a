/*
 * Starts PlayActivity, waits for its overlay, then follows that one overlay's image through the
 * five frames, timing the wait by the wall clock.
 */
package com.dranerel.radarusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.dranerel.radarusa.vo.RadarLoopVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PlayActivity started from the manifest, against the RIDGE stand-in's five-frame loop. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void theLoopShowsItsFramesInTurnOnePerSecond() throws Exception {
        final PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        Idle.until(() -> activity.overlay != null);
        final RadarLoopVo vo = activity.vo;
        assertEquals(5, vo.list.size());
        assertSame(vo.legend, ((BitmapDrawable) activity.ivLegend.getDrawable()).getBitmap());
        // Frames are told apart by bitmap identity, so assertSame shows which one is up.
        assertSame(vo.list.get(0).bitmap, activity.overlay.image.bitmap);
        assertSame(vo.list.get(0).bounds, activity.googleMap.cameraBounds);

        long start = System.currentTimeMillis();
        Idle.until(() -> activity.overlay.image.bitmap == vo.list.get(4).bitmap);
        // Idle gives one looper second per 50 ms of sleep, so four changes taking 4000 wall-clock
        // ms show that frames advance on real time.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertEquals(1, activity.googleMap.groundOverlays.size());
    }
}
