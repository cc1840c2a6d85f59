/*
 * Puts one map marker from either the Google-style or the Baidu library behind a single API. Each
 * constructor sets only one of the two fields. Every method checks the Google marker first, so it
 * wins if both are set. Icons and positions are converted from shared Bitmap and VLatlng values to
 * the matching library type.
 */
package app.maps;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import app.googlemap.GoogleIconFactory;
import app.googlemap.Marker2;

public class MarkerWrapper<Google extends Marker2, Baidu extends Marker> {
    public Google googleMarker;
    public Baidu baiduMarker;
    public MarkerWrapper(Google googleMarker) {
        this.googleMarker = googleMarker;
    }
    public MarkerWrapper(Baidu baiduMarker) {
        this.baiduMarker = baiduMarker;
    }
    public void setIcon(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the current icon stays.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (googleMarker != null) {
                googleMarker.setIcon(GoogleIconFactory.fromBitmap(bitmap));
            } else if (baiduMarker != null) {
                baiduMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
    }
    public void setPosition(VLatlng point) {
        if (googleMarker != null) {
            // Moves the marker but keeps its rotation, read back from that same marker.
            setPositionAndRotation(point, googleMarker.getRotation());
        } else if (baiduMarker != null) {
            setPositionAndRotation(point, baiduMarker.getRotate());
        }
    }
    public void setPositionAndRotation(VLatlng point, float rotation) {
        if (googleMarker != null) {
            googleMarker.setRotation(rotation);
            googleMarker.setPosition(point.toGoogleLatLng());
        } else if (baiduMarker != null) {
            baiduMarker.setRotate(rotation);
            baiduMarker.setPosition(point.toBaiduLatLng());
        }
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarkerWrapper that = (MarkerWrapper) o;
        // Wrappers are equal when both marker fields match, with null matching only null.
        if (googleMarker != null ? !googleMarker.equals(that.googleMarker) : that.googleMarker != null)
            return false;
        if (baiduMarker != null ? !baiduMarker.equals(that.baiduMarker) : that.baiduMarker != null)
            return false;
        return true;
    }
    @Override
    public int hashCode() {
        // Combines both marker hashes with the usual 31 multiplier, using 0 for a null field, so
        // it agrees with equals.
        int result = googleMarker != null ? googleMarker.hashCode() : 0;
        result = 31 * result + (baiduMarker != null ? baiduMarker.hashCode() : 0);
        return result;
    }
}
