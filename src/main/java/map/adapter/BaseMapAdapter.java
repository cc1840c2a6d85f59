/*
 * Holds the state and lifecycle forwarding shared by the Google and Baidu adapters: context,
 * listener, readiness flags, cached view state and a MapLifecycle picked from the concrete view
 * type. Its constructor finishes by calling the subclass's initMapView, so subclass setup runs
 * before the subclass constructor body.
 */
package map.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.LocationMode;

import mapapi.MapAdapter;
import mapstate.MapViewState;

public abstract class BaseMapAdapter<VMapView extends View, VMap,
        VUiSettings> implements MapAdapter<VMapView, VMap, VUiSettings> {
    public Context context;
    public MapListener listener;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler handler;
    public boolean ready = false;
    public boolean loaded = false;
    public LocationMode locationMode = LocationMode.NORMAL;
    public MapLifecycle lifecycle;
    /**
     * 地图视图状态（经纬度范围、地图宽高）
     */
    public MapViewState mapStatus;

    @Override
    public MapViewState getMapStatus(float scale_m) {
        // When no status listener has built a state yet, a fallback is made from the map type and
        // scale_m. Once a state exists, scale_m is ignored.
        if (this.mapStatus == null) {
            this.mapStatus = MapViewState.create(this.getMapType(), scale_m);
        }
        return this.mapStatus;
    }

    /**
     * Index 0 is the minimum zoom and index 1 the maximum for each provider.
     */
    public static float[] BAIDU_MAPZOOM = {4, 18.6f};
    public static float[] GOOGLE_MAPZOOM = {2, 17.1f};

    public BaseMapAdapter(Context context, final VMapView mapView) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // lifecycle is set only for the two known view types, and the lifecycle methods below rely
        // on it.
        if (mapView instanceof com.google.android.gms.maps.MapView) {
            this.lifecycle = new MapLifecycle<>((com.google.android.gms.maps.MapView) mapView);
        } else if (mapView instanceof com.baidu.mapapi.map.MapView) {
            this.lifecycle = new MapLifecycle<>((com.baidu.mapapi.map.MapView) mapView);
        }
        // Called last so that context, handler and lifecycle are already set when the subclass
        // initialises.
        initMapView(context, mapView);
    }

    public abstract void initMapView(Context context, final VMapView mapView);

    @Override
    public void setListener(MapListener l) {
        this.listener = l;
    }

    /*--------------------------- 界面状态 ------------------------------*/
    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isMapLoaded() {
        return this.loaded;
    }

    /*
     * SDK在后台的一些操作
     * mapView 要在 activity onPause 的时候调用 mapView onPause()
     * */
    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }

    @Override
    public void onDestroy() {
        lifecycle.onDestroy();
    }
}
