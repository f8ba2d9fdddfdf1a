// Stand-in for the Google Maps SDK: see com.google.android.gms.maps.MapFragment. KML styles make
// one; the app draws no Polylines.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}
