/*
 * Collects a marker's position and icon and builds a Baidu or Google marker options object from
 * them on request. An icon view is drawn to a bitmap at once, and that bitmap takes precedence
 * over the resource id.
 */
package mapoptions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import app.googlemap.GoogleIconFactory;

/**
 * A marker for either map: position and icon (a drawable, or a view drawn to a bitmap).
 */
public class MarkerOptions {
    public VLatlng position;
    public int iconRes;
    public Bitmap iconBitmap;

    public void setPosition(VLatlng position) {
        this.position = position;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconView(View view) {
        // UNSPECIFIED lets the view take its own preferred size; layout then gives it those bounds
        // so that draw has an area to paint.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects zero sizes, so an unmeasured or empty view still gets a 1x1 bitmap.
        iconBitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(iconBitmap));
    }

    public com.baidu.mapapi.map.MarkerOptions getBaiduOptions() {
        // position must be set before this is called, as it is converted without a null check; a
        // bitmap icon wins over iconRes.
        return new com.baidu.mapapi.map.MarkerOptions().position(position.toBaiduLatLng())
                .icon(iconBitmap != null ? com.baidu.mapapi.map.BitmapDescriptorFactory.fromBitmap(iconBitmap)
                        : com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(iconRes));
    }

    public com.google.android.gms.maps.model.MarkerOptions getGoogleOptions() {
        return new com.google.android.gms.maps.model.MarkerOptions().position(position.toGoogleLatLng())
                .icon(iconBitmap != null ? GoogleIconFactory.fromBitmap(iconBitmap) : GoogleIconFactory.fromResource(iconRes));
    }
}
