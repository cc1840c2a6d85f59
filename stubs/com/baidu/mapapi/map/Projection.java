// Stand-in for the Baidu map SDK's Projection: screen point to coordinate around the map centre (equirectangular).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        double degPerPx = 360.0 / (256 * Math.pow(2, status.zoom));
        return new LatLng(status.target.latitude - (p.y - height / 2.0) * degPerPx,
                status.target.longitude + (p.x - width / 2.0) * degPerPx);
    }
}
