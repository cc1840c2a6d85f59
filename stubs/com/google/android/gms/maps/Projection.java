// Stand-in for Google Maps' Projection: screen point to coordinate around the camera (equirectangular).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** fromScreenLocation. */
    public LatLng fromScreenLocation(Point p) {
        // Uses a linear degrees-per-pixel scale, unlike Google Maps' Web Mercator, so latitudes
        // drift away from the centre.
        double degPerPx = 360.0 / (256 * Math.pow(2, camera.zoom));
        return new LatLng(camera.target.latitude - (p.y - height / 2.0) * degPerPx,
                camera.target.longitude + (p.x - width / 2.0) * degPerPx);
    }
}
