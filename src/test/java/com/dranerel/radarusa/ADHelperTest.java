package com.dranerel.radarusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dranerel.radarusa.helper.ADHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The real ads SDK, which gets no ad here. Its worker threads live for the process, so this class
 * runs in a JVM of its own (surefire's reuseForks is off), as the app does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ADHelperTest {

    @Test
    public void bannerFallsBackToTheSmallOneOnceAndInterstitialShowsOnlyWhenLoaded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = activity.findViewById(R.id.adview_admob);
        AdView small = activity.findViewById(R.id.adview_admob_small);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AdSize.LARGE_BANNER, activity.adRectangleView.getAdSize());
        assertNull(activity.adRectangleView.getParent());

        Idle.until(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, small.getVisibility());
        Idle.until(() -> small.getVisibility() == View.GONE);

        ADHelper.loadAdmobInterstitialAd(activity);
        ADHelper.displayInterstitial();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
