package com.dranerel.radarusa.helper;

import android.app.Activity;
import android.view.View;

import com.dranerel.radarusa.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad setup shared by activities. The interstitial fields are static, so their state lasts for the
 * whole process, not for one activity.
 */
public class ADHelper {
    /**
     * Loads the banner into R.id.adview_admob. If that load fails, it hides and destroys that view
     * and tries R.id.adview_admob_small once. Both ids must exist in the activity's layout, or the
     * lookup gives null and the calls throw.
     */
    public static void settingAdmob(final Activity act) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        final AdView adView = act.findViewById(R.id.adview_admob);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
                adView.destroy();

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // This local adView shadows the outer one, so the listener below hides and
                // destroys only the small view.
                final AdView adView = act.findViewById(R.id.adview_admob_small);
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        adView.setVisibility(View.GONE);
                        // A failure of the small banner ends the chain, and nothing further is
                        // tried.
                        adView.destroy();
                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when the ad-views "impression" has been recorded
                // for whatever metric the ad-network counts as an impression.
                super.onAdImpression();
            }
        });
    }

    /**
     * The two-show cap below counts across every activity until the process ends, and nothing here
     * resets it.
     */
    private static InterstitialAd interstitial = null;
    private static boolean showedInterstitialAd = false;
    private static int countShowInterstitialAd = 0;

    public static void loadAdmobInterstitialAd(Activity activity) {
        // While showedInterstitialAd is true, no interstitial is created or requested.
        if (showedInterstitialAd) return;

        // Each call discards any earlier interstitial, loaded or not, and starts a fresh request.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
    }

    public static void displayInterstitial() {
        if (showedInterstitialAd) return;

        // Does nothing if loadAdmobInterstitialAd was never called, if the ad is still loading, or
        // if two ads have already been shown.
        if (interstitial != null && interstitial.isLoaded() && countShowInterstitialAd < 2) {
            interstitial.show();
            countShowInterstitialAd++;
        }
    }

    /**
     * Returns a new view that is not attached to any layout; the caller must add it. Loading
     * starts before the return.
     */
    public static AdView getRectangleAd(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.loadAd(adRequest);

        return mAdView;
    }
}
