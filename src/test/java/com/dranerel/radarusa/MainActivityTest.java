/*
 * A @Before builds MainActivity and waits through Idle until the first fetch has hidden the
 * loading view and put one overlay on the stub map, so every test starts from the Lower 48 mosaic.
 * Tests then click region rows, choose spinner entries, type into the find box or press back, and
 * wait again after each new fetch. Results are read from the activity's fields, the stub map's
 * overlays and camera bounds, the image URL inside the shown KML layer, and Robolectric's record
 * of dialogs and toasts.
 */
package com.dranerel.radarusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dranerel.radarusa.helper.RegionHelper;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity started from the manifest, against the RIDGE stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(this::shown);
    }

    /** The fetch is over and its radar image is on the map. */
    private boolean shown() {
        // Both checks are needed: a failed fetch also hides the loading view but adds no overlay,
        // as the last test shows.
        return activity.llLoading.getVisibility() == View.GONE && activity.googleMap.groundOverlays.size() == 1;
    }

    /** The radar image the shown layer asked for: .../img/station/product/0.png */
    private String imageUrl() {
        // Takes the first item at each level, matching the Document, Folder, GroundOverlay nesting
        // of the server's mapcoordproc.php reply; an empty level throws NoSuchElementException.
        return activity.vo.layer.getContainers().iterator().next().getContainers().iterator().next()
                .getGroundOverlays().iterator().next().getImageUrl();
    }

    private void clickRegion(String name) {
        ListAdapter adapter = activity.lvRegion.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are whole rows, so each is compared by the name getRegionName takes
            // from it.
            if (RegionHelper.getRegionName((String) adapter.getItem(i)).equals(name)) {
                activity.lvRegion.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The order is south, west, north, east, not the north, south, east, west of a KML LatLonBox;
     * 1e-6 degrees absorbs double rounding.
     */
    static void assertBounds(LatLngBounds bounds, double south, double west, double north, double east) {
        assertEquals(south, bounds.southwest.latitude, 1e-6);
        assertEquals(west, bounds.southwest.longitude, 1e-6);
        assertEquals(north, bounds.northeast.latitude, 1e-6);
        assertEquals(east, bounds.northeast.longitude, 1e-6);
    }

    @Test
    public void startShowsTheLower48Mosaic() {
        assertEquals("Lower 48 States", activity.tvRegion.getText().toString());
        assertTrue(imageUrl(), imageUrl().endsWith("/img/latest_radaronly/MOSAIC/0.png"));
        // The spinner is off for the mosaic regions and on for a station region such as New York
        // City below.
        assertFalse(activity.spRadar.isEnabled());
        assertBounds(activity.googleMap.groundOverlays.get(0).bounds, 21.6, -127.6, 50.0, -66.5);
        assertBounds(activity.googleMap.cameraBounds, 21.6, -127.6, 50.0, -66.5);
        assertNotNull(((BitmapDrawable) activity.ivLegend.getDrawable()).getBitmap());
    }

    @Test
    public void regionPanelTogglesAndBackClosesIt() {
        activity.llRegion.performClick();
        assertEquals(View.VISIBLE, activity.cvRegion.getVisibility());
        activity.llRegion.performClick();
        assertEquals(View.GONE, activity.cvRegion.getVisibility());
        activity.llRegion.performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.cvRegion.getVisibility());
        // Back with the panel open only closes it; no exit dialog is made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRegionIsFetchedByItsType() throws Exception {
        activity.llRegion.performClick();
        // Alabama is a HEADER row: clicking it leaves the panel open and starts no fetch.
        clickRegion("Alabama");
        assertEquals(View.VISIBLE, activity.cvRegion.getVisibility());
        assertEquals(View.GONE, activity.llLoading.getVisibility());

        clickRegion("Northeast");
        assertEquals(View.GONE, activity.cvRegion.getVisibility());
        assertEquals("Northeast", activity.tvRegion.getText().toString());
        Idle.until(this::shown);
        assertTrue(imageUrl(), imageUrl().endsWith("/img/northeast_radaronly/MOSAIC/0.png"));
        assertFalse(activity.spRadar.isEnabled());

        activity.llRegion.performClick();
        clickRegion("New York City");
        assertEquals("New York City", activity.tvRegion.getText().toString());
        Idle.until(this::shown);
        // A MULTI row fetches its station with the spinner's first product, N0R.
        assertTrue(imageUrl(), imageUrl().endsWith("/img/okx/N0R/0.png"));
        assertTrue(activity.spRadar.isEnabled());
        // A box of 4.4 by 5.6 degrees, the one the server draws around a station given by one
        // point: 40.87 ± 2.2 and -72.86 ± 2.8.
        assertBounds(activity.googleMap.groundOverlays.get(0).bounds, 38.67, -75.66, 43.07, -70.06);
    }

    @Test
    public void aProductFetchesTheShownRegionAgain() throws Exception {
        activity.llRegion.performClick();
        clickRegion("New York City");
        Idle.until(this::shown);
        // Index 3 is N0V in getRadarArrays order; the selection alone must fetch the shown region
        // again.
        activity.spRadar.setSelection(3);
        // shown() alone would already hold for the old N0R overlay, so the URL must change too.
        Idle.until(() -> shown() && imageUrl().contains("/N0V/"));
        assertTrue(imageUrl(), imageUrl().endsWith("/img/okx/N0V/0.png"));
    }

    @Test
    public void findFiltersRegionRowsAndEmptyTextRestoresTheList() {
        activity.etFind.setText("PORTLAND");
        activity.etFind.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListAdapter found = activity.lvRegion.getAdapter();
        assertEquals(2, found.getCount());
        assertEquals("Portland, ME", RegionHelper.getRegionName((String) found.getItem(0)));
        assertEquals("Portland, OR", RegionHelper.getRegionName((String) found.getItem(1)));

        activity.etFind.setText("");
        // Releasing delete on empty text brings back every row, headers included, not just the
        // non-header rows an empty search gives.
        activity.etFind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(RegionHelper.getRegionArrays().length, activity.lvRegion.getAdapter().getCount());
    }

    @Test
    public void backWithThePanelClosedAsksToExitBesideAnAd() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_exit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The ad view's root is the dialog's decor view, so the ad is laid out inside the exit
        // dialog.
        assertSame(dialog.getWindow().getDecorView(), activity.adRectangleView.getRootView());
        assertEquals(activity.getString(R.string.msg_yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog dismisses itself through a posted message, so the looper must run before
        // isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedFetchToastsAndFreesTheScreen() throws Exception {
        // Called directly, bypassing the list; station zzz is unknown to the server, which answers
        // 404.
        activity.search("zzz", "N0R");
        Idle.until(() -> activity.llLoading.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.googleMap.groundOverlays.isEmpty());
        activity.llRegion.performClick();
        assertEquals(View.VISIBLE, activity.cvRegion.getVisibility());
    }
}
