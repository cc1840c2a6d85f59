package mapstate;

import com.dalterex.app.core.libs.maps.modle.MapType;

/**
 * What the map view shows: zoom, view size in pixels, view size in metres (mw, mh) and in degrees (ms_w, ms_h).
 */
public class MapViewState {
    public final float zoom;
    public final int w;
    public final int h;
    public final double mw;
    public final double mh;
    public final double ms_h;
    public final double ms_w;

    public MapViewState(float zoom, int w, int h, double mw, double mh, double ms_h, double ms_w) {
        this.zoom = zoom;
        this.w = w;
        this.h = h;
        this.mw = mw;
        this.mh = mh;
        this.ms_h = ms_h;
        this.ms_w = ms_w;
    }

    /** A state before the view is measured: the backend's default zoom, the given width in metres, nothing else known. */
    public static MapViewState create(MapType type, float scale_m) {
        return new MapViewState(type == MapType.BAIDU ? 14 : 15, 0, 0, scale_m, 0, 0, 0);
    }
}
