// Stand-in for the Google Maps SDK: see com.google.android.gms.maps.MapFragment.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Keeps the image and bounds from its options, and remove() drops it from the map's ground overlay
 * list.
 */
public final class GroundOverlay {
    public final BitmapDescriptor image;
    public final LatLngBounds bounds;
    private final GoogleMap map;

    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        this.map = map;
        this.image = options.image;
        this.bounds = options.bounds;
    }

    public void remove() {
        map.groundOverlays.remove(this);
    }
}
