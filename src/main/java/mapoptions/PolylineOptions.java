/*
 * Holds a polyline's points, width and colour and turns them into a Baidu or Google polyline
 * options object. PositionUtil converts the points into each library's coordinate type.
 */
package mapoptions;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.ArrayList;
import java.util.List;

import app.location.util.PositionUtil;

/**
 * A line for either map: points, width in pixels and colour.
 */
public class PolylineOptions {
    public List<VLatlng> points;
    public int width;
    public int color;

    public List<VLatlng> getPoints() {
        return points;
    }

    public void setPoints(List<VLatlng> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public com.baidu.mapapi.map.PolylineOptions getBaiduOptions() {
        // Built on each call, so the result reflects the points, width and colour set up to that
        // moment, converted into a new list.
        return new com.baidu.mapapi.map.PolylineOptions().points(PositionUtil.toBaiduLatLngs(points, new ArrayList<>()))
                .width(width).color(color);
    }

    public com.google.android.gms.maps.model.PolylineOptions getGoogleOptions() {
        return new com.google.android.gms.maps.model.PolylineOptions().addAll(PositionUtil.toGmsLatLngs(points, new ArrayList<>()))
                .width(width).color(color);
    }
}
