/*
 * Keeps a Google or a Baidu MapView's lifecycle calls in a legal order using a small state code,
 * so repeated or out-of-order pause, resume and destroy requests are dropped. Each constructor
 * stores one view, and every call forwards to whichever view is non-null. Each transition sets the
 * new state before calling the view, and exceptions are logged with the state.
 */
package map.adapter;

import com.google.android.gms.maps.MapView;

import util.Logger;

/**
 * 地图的生命周期处理()
 */
public class MapLifecycle<Google extends com.google.android.gms.maps.MapView,
        Baidu extends com.baidu.mapapi.map.MapView> {
    public MapView googleMapView;
    public com.baidu.mapapi.map.MapView baiduMapView;
    /**
     * 0:初始
     * 1:onResume
     * 2:onPause
     * 3:onDestroy
     */
    public int state = 0;

    public MapLifecycle(MapView google) {
        this.googleMapView = google;
        resetState();
    }

    public MapLifecycle(com.baidu.mapapi.map.MapView baiduMap) {
        this.baiduMapView = baiduMap;
        resetState();
    }

    public void onDestroy() {
        try {
            // Destroy runs at most once. It first pauses a resumed view, and coming from state 0
            // or 2 it goes straight to destroying.
            if (state == 3) {
                return;
            }
            onPause();
            // The state is set before the view call, so a failing onDestroy is still not retried.
            state = 3;
            if (null != this.googleMapView) {
                this.googleMapView.onDestroy();
            } else if (null != this.baiduMapView) {
                this.baiduMapView.onDestroy();
            }
        } catch (Exception ex) {
            Logger.logException("MapLifeHandler", "onDestroy " + state, ex);
        }
    }

    public void onPause() {
        try {
            // Only a resumed view (state 1) gets paused.
            if (state == 3 || state == 2 || state == 0) {
                return;
            }
            // Only state 1 gets here, so onResume returns without acting.
            onResume();
            state = 2;
            if (null != this.googleMapView) {
                this.googleMapView.onPause();
            } else if (null != this.baiduMapView) {
                this.baiduMapView.onPause();
            }
        } catch (Exception ex) {
            Logger.logException("MapLifeHandler", "onPause " + state, ex);
        }
    }

    public void onResume() {
        try {
            // Resume is accepted from state 0 or 2 and is ignored once resumed or destroyed.
            if (state == 3 || state == 1) {
                return;
            }
            state = 1;
            if (null != this.googleMapView) {
                this.googleMapView.onResume();
            } else if (null != this.baiduMapView) {
                this.baiduMapView.onResume();
            }
        } catch (Exception ex) {
            Logger.logException("MapLifeHandler", "onResume " + state, ex);
        }
    }

    /**
     * Declared final because both constructors call it.
     */
    public final void resetState() {
        state = 0;
    }
}
