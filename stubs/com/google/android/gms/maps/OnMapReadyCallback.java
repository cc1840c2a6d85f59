// Stand-in for Google Maps' OnMapReadyCallback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    /** onMapReady. */
    void onMapReady(GoogleMap map);
}
