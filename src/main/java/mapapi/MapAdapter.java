/*
 * Puts a map backend behind one set of calls: readiness checks, reading and animating the camera,
 * and adding markers and polylines from backend-neutral options. It also toggles controls and
 * gestures and takes the host's lifecycle events for the map view. Camera changes come back
 * through MapListener.
 */
package mapapi;

import android.os.Bundle;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.MapType;

import app.maps.MarkerWrapper;
import app.maps.PolylineWrapper;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapstate.CameraUpdateBuilder;
import mapstate.MapViewState;

/**
 * One map backend (Baidu or Google) behind a common interface.
 */
public interface MapAdapter<VMapView extends View, VMap, VUiSettings> {

    interface MapListener {
        void onMapLoaded();

        /**
         * status carries the camera the backend reported, in the backend's own type, which
         * getBaiduStatus or getCameraPosition hand back unchanged.
         */
        void onMapStatusChanged(CameraUpdateBuilder<?> status);
    }

    void setListener(MapListener listener);

    boolean isReady();

    boolean isMapLoaded();

    MapType getMapType();

    MapViewState getMapStatus(float scale_m);

    void animateMapStatus(CameraUpdateBuilder u, int durationMs);

    MarkerWrapper addMarker(MarkerOptions options);

    PolylineWrapper addPolyline(PolylineOptions options);

    void setZoomControlsVisible(boolean show);

    void setScaleControlVisible(boolean show);

    void setCompassEnabled(boolean enabled);

    void setRotateEnabled(boolean enabled);

    void setOverlookEnabled(boolean enabled);

    /** Turns the map's controls and gestures on or off together. */
    default void setUiEnabled(boolean enabled) {
        // Each setter gets the same flag, so an implementation only has to provide the five
        // individual methods.
        setZoomControlsVisible(enabled);
        setScaleControlVisible(enabled);
        setCompassEnabled(enabled);
        setRotateEnabled(enabled);
        setOverlookEnabled(enabled);
    }

    /**
     * The host should pass its own lifecycle calls to these so the map view can pause, resume and
     * release its resources.
     */
    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);
}
