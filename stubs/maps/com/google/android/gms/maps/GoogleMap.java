// Stand-in for the Google Maps SDK: see MapFragment. It keeps the ground overlays that are on the
// map and the bounds the camera was last moved to, so a run can read them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface OnPolygonClickListener {}
    public interface OnMarkerClickListener {}
    public interface OnPolylineClickListener {}
    public interface InfoWindowAdapter {}

    public final List<GroundOverlay> groundOverlays = new ArrayList<>();
    public LatLngBounds cameraBounds;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();

    public GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // Runs on the next loop, not once tiles render as in the SDK.
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        // Jumps at once and posts onFinish; the real SDK animates first and may call onCancel.
        cameraBounds = update.bounds;
        if (callback != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        groundOverlays.add(overlay);
        return overlay;
    }
}
