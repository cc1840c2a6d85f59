// Stand-in for Google Maps' MapView: a plain View holding a GoogleMap map, no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the map to the callback on the next main-loop turn (getMapAsync). */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** onCreate. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void onDestroy() {
        map.markers.clear();
        map.polylines.clear();
    }

    /** onLowMemory. */
    public void onLowMemory() {
    }

    /** onPause. */
    public void onPause() {
    }

    /** onResume. */
    public void onResume() {
    }

    /** onSaveInstanceState. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
