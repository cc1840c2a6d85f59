/*
 * Wraps a polyline from either map library along with the shared VLatlng list it draws. addPoint
 * appends to both the shared list and the library's own points. setPoints replaces the shared list
 * and rebuilds the library points through PositionUtil, passing a lazily created buffer list per
 * library held in googlePoints or baiduPoints. As in the constructors, only one library field is
 * expected to be set, and the Google one is checked first.
 */
package app.maps;

import com.baidu.mapapi.map.Polyline;
import com.google.android.gms.maps.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import app.googlemap.GooglePolyline;
import app.location.util.PositionUtil;

import java.util.ArrayList;
import java.util.List;

public class PolylineWrapper<Google extends GooglePolyline, Baidu extends Polyline> {
    public Google googlePolyline;
    public List<LatLng> googlePoints;
    public Baidu baiduPolyline;
    public List<com.baidu.mapapi.model.LatLng> baiduPoints;
    public List<VLatlng> points;
    public PolylineWrapper(Google googlePolyline, List<VLatlng> points) {
        this.googlePolyline = googlePolyline;
        this.points = points;
    }
    public PolylineWrapper addPoint(VLatlng point) {
        // The shared list from the constructor must be non-null and support add, or this throws
        // before the polyline changes.
        points.add(point);
        if (googlePolyline != null) {
            // The polyline's current points are read, extended by one converted point, then set
            // back on it.
            List<LatLng> list = googlePolyline.getPoints();
            list.add(point.toGoogleLatLng());
            googlePolyline.setPoints(list);
        } else if (baiduPolyline != null) {
            List<com.baidu.mapapi.model.LatLng> list = baiduPolyline.getPoints();
            list.add(point.toBaiduLatLng());
            baiduPolyline.setPoints(list);
        }
        return this;
    }
    public PolylineWrapper setPoints(List<VLatlng> points) {
        this.points = points;
        if (googlePolyline != null) {
            // The buffer is created on the first setPoints call and then kept for later calls.
            if (googlePoints == null) {
                googlePoints = new ArrayList<>();
            }
            googlePolyline.setPoints(PositionUtil.toGmsLatLngs(points, googlePoints));
        } else if (baiduPolyline != null) {
            if (baiduPoints == null) {
                baiduPoints = new ArrayList<>();
            }
            baiduPolyline.setPoints(PositionUtil.toBaiduLatLngs(points, baiduPoints));
        }
        return this;
    }
    public PolylineWrapper(Baidu baiduPolyline, List<VLatlng> points) {
        this.baiduPolyline = baiduPolyline;
        this.points = points;
    }
}
