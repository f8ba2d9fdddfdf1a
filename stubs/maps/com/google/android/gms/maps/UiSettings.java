// Stand-in for the Google Maps SDK: see MapFragment. There are no gestures or controls to set.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {}
    public void setRotateGesturesEnabled(boolean enabled) {}
    public void setMapToolbarEnabled(boolean enabled) {}
    public void setScrollGesturesEnabled(boolean enabled) {}
}
