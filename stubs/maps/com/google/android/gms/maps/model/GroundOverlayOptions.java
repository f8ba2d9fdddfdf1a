// Stand-in for the Google Maps SDK: see com.google.android.gms.maps.MapFragment.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * Ignored here, as are zIndex and visible; the SDK applies them.
     */
    public GroundOverlayOptions bearing(float bearing) {
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        return this;
    }
}
