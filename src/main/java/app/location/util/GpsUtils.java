package app.location.util;

import java.util.ArrayList;
import java.util.List;

import gps.GpsData;

/** Judges live GPS fixes from the camera; recent accepted fixes are kept to reject jumps. */
public class GpsUtils {
    /** Recent accepted live fixes; cleared on disconnect and when the preview stops. */
    public static final List<GpsData> liveCheckGpsPointList = new ArrayList<>();
    private static final int MAX_POINTS = 10;
    /** Fastest plausible speed between two fixes, m/s (about 300 km/h). */
    private static final double MAX_SPEED = 84;

    /** A located fix (status 1) that is not a jump from the previous accepted one. */
    public static synchronized boolean isValid(GpsData gps) {
        if (gps == null || !gps.isValid() || gps.status != 1 || gps.latlng == null) {
            return false;
        }
        if (!liveCheckGpsPointList.isEmpty()) {
            GpsData last = liveCheckGpsPointList.get(liveCheckGpsPointList.size() - 1);
            double seconds = Math.max(1, Math.abs(gps.timestamp - last.timestamp) / 1000.0);
            if (distance(last, gps) / seconds > MAX_SPEED) {
                return false;
            }
        }
        liveCheckGpsPointList.add(gps);
        if (liveCheckGpsPointList.size() > MAX_POINTS) {
            liveCheckGpsPointList.remove(0);
        }
        return true;
    }

    private static double distance(GpsData a, GpsData b) {
        double lat1 = Math.toRadians(a.latlng.lat), lat2 = Math.toRadians(b.latlng.lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.latlng.lng - a.latlng.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
