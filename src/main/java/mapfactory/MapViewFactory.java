package mapfactory;

import android.content.Context;

import com.dalterex.app.core.libs.maps.VMapView;

import mapapi.MapDelegate;

/**
 * Makes the map view a map container delegates to.
 */
public class MapViewFactory {
    public static MapDelegate getMapView(Context context) {
        return new VMapView(context);
    }
}
