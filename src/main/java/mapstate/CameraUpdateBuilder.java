package mapstate;

import com.baidu.mapapi.map.MapStatus;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera for either map: a centre and zoom, or bounds to fit; or the camera a map reported (status).
 */
public class CameraUpdateBuilder<T> {
    public T status;
    public VLatlng target;
    public float zoom = 15;
    public int padding;

    public CameraUpdateBuilder(T status) {
        this.status = status;
    }

    public static CameraUpdateBuilder<Object> create() {
        return new CameraUpdateBuilder<>(null);
    }

    public CameraUpdateBuilder<T> zoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public CameraUpdateBuilder<T> target(VLatlng target) {
        this.target = target;
        return this;
    }

    /** Centres on bounds {southwest, northeast} at the largest zoom that shows their span in a 256-pixel tile. */
    public CameraUpdateBuilder<T> setBounds(VLatlng[] bounds) {
        target = new VLatlng((bounds[0].lat + bounds[1].lat) / 2, (bounds[0].lng + bounds[1].lng) / 2);
        double span = Math.max(Math.max(bounds[1].lat - bounds[0].lat, bounds[1].lng - bounds[0].lng), 1e-6);
        zoom = (float) (Math.log(360 / span) / Math.log(2));
        return this;
    }

    public CameraUpdateBuilder<T> setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public MapStatus getBaiduStatus() {
        return status instanceof MapStatus ? (MapStatus) status : new MapStatus(target.toBaiduLatLng(), zoom);
    }

    public CameraPosition getCameraPosition() {
        return status instanceof CameraPosition ? (CameraPosition) status : new CameraPosition(target.toGoogleLatLng(), zoom);
    }
}
