package camera;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import mapapi.MapAdapter;

/**
 * Collects route points and gives the bounds {southwest, northeast} that hold them all.
 */
public class RouteBoundsBuilder {
    private double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;

    public void include(VLatlng p) {
        minLat = Math.min(minLat, p.lat);
        minLng = Math.min(minLng, p.lng);
        maxLat = Math.max(maxLat, p.lat);
        maxLng = Math.max(maxLng, p.lng);
    }

    /** The bounds; both backends take the same coordinates. */
    public VLatlng[] build(MapAdapter adapter) {
        return new VLatlng[]{new VLatlng(minLat, minLng), new VLatlng(maxLat, maxLng)};
    }

    /** Space in pixels kept around the route. */
    public int getPadding() {
        return 50;
    }
}
