// Stand-in for Google Maps' MapView (obfuscated names as the callers use them): a plain View holding a b3.c_2 map, no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b3.c_2;
import b3.e_2;

public class MapView extends FrameLayout {
    private final c_2 map = new c_2(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the map to the callback on the next main-loop turn (getMapAsync). */
    public void a(e_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.g(map));
    }

    /** onCreate. */
    public void b(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void c() {
        map.markers.clear();
        map.polylines.clear();
    }

    /** onLowMemory. */
    public void d() {
    }

    /** onPause. */
    public void e() {
    }

    /** onResume. */
    public void f() {
    }

    /** onSaveInstanceState. */
    public void g(Bundle outState) {
    }
}
