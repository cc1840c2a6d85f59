/*
 * Builds BitmapDescriptor values either from a bitmap, with resource id 0, or from a resource id
 * with a null bitmap.
 */
package app.googlemap;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Marker icons for the Google map.
 */
public class GoogleIconFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
