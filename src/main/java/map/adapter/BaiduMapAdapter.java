/*
 * Wraps a Baidu MapView behind the shared map-adapter interface. The base constructor calls
 * initMapView, which stores the view and hands its map to initMap. initMap marks the adapter
 * ready, limits the zoom range and registers the SDK listeners. The status listener keeps the
 * inherited mapStatus in line with the current zoom and forwards every camera change to the
 * registered MapListener. The other methods pass UI toggles, animations and overlays straight to
 * the Baidu map or view, and most of them do nothing until a map has been stored.
 */
package map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import app.location.util.PositionUtil;
import app.maps.MarkerWrapper;
import app.maps.PolylineWrapper;
import util.Logger;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapstate.CameraUpdateBuilder;
import mapstate.MapViewState;

public class BaiduMapAdapter extends BaseMapAdapter<MapView, BaiduMap, UiSettings> {
    public static String LOG_TAG = "BaiduMapAdapter";
    /**
     * These three fields are assigned inside the base constructor, through initMapView, before
     * this class's own field initializers run, so none of them may be given an initializer or that
     * value would overwrite the one already stored.
     */
    public MapView mapView;
    public BaiduMap baiduMap;
    public UiSettings uiSettings;
    public final static float DFT_BDMAP_ZOOM = 14;

    public BaiduMapAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    @Override
    public void initMapView(Context context, MapView mapView) {
        this.mapView = mapView;
        // getMap's result goes straight to initMap, which handles a null map by logging and
        // leaving the adapter not ready.
        initMap(this.mapView.getMap());
    }

    public void initMap(BaiduMap baiduMap) {
        if (baiduMap == null) {
            Logger.warn(LOG_TAG, "baiduMap is null by mapView");
            return;
        }
        this.baiduMap = baiduMap;
        // ready is set as soon as the view is created, because the Baidu map object is available
        // synchronously, unlike the Google adapter, which waits for a callback.
        this.mapView.onCreate(this.context, null);
        this.ready = true;
        // The SDK takes the maximum first: index 1 (18.6) is the upper limit and index 0 (4) is
        // the lower one.
        this.baiduMap.setMaxAndMinZoomLevel(BaseMapAdapter.BAIDU_MAPZOOM[1], BaseMapAdapter.BAIDU_MAPZOOM[0]);
        this.uiSettings = this.baiduMap.getUiSettings();
        setupListeners();
        try {
            Context ctx = this.context;
            // The dim-behind flag is cleared only when the context is an Activity, and any failure
            // from the window is logged rather than allowed to stop initialisation.
            if (ctx instanceof Activity) {
                ((Activity) ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception ex) {
            Logger.logException(LOG_TAG, ex);
        }
    }

    public final void setupListeners() {
        this.baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // loaded is a field of the base class, and it stays true once the first load
                // callback has fired.
                loaded = true;
                if (BaiduMapAdapter.this.listener != null) {
                    BaiduMapAdapter.this.listener.onMapLoaded();
                }
            }
        });
        this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Logger.debug(LOG_TAG, "MapStatus zoom=" + mapStatus.zoom);
                // Screen-to-map metrics are recomputed only when no state exists yet or the zoom
                // differs, because a pan at the same zoom leaves the spans unchanged.
                if (BaiduMapAdapter.this.mapStatus == null
                        || BaiduMapAdapter.this.mapStatus.zoom != mapStatus.zoom) {
                    int w = BaiduMapAdapter.this.mapView.getWidth();
                    int h = BaiduMapAdapter.this.mapView.getHeight();
                    // A view that has not been laid out reports a size of 0, so the state stays
                    // unset until a real width and height are known.
                    if (w > 0 && h > 0) {
                        // The points are the top-left, top-right and bottom-left corners, so one
                        // pair measures along the width and the other along the height.
                        VLatlng screenR = BaiduMapAdapter.this.screenToLatLng(new Point(0, 0));
                        VLatlng screenRT = BaiduMapAdapter.this.screenToLatLng(new Point(w, 0));
                        VLatlng screenRB = BaiduMapAdapter.this.screenToLatLng(new Point(0, h));
                        if (null != screenR && null != screenRT && null != screenRB) {
                            double mw = PositionUtil.distanceBetween(screenR, screenRT);
                            double mh = PositionUtil.distanceBetween(screenR, screenRB);
                            // The spans are in degrees. For example, a top-left latitude of 40.0
                            // and a bottom-left latitude of 39.9 give ms_h = 0.1, while mw and mh
                            // hold the ground distances from PositionUtil.
                            double ms_h = Math.abs(screenR.lat - screenRB.lat);
                            double ms_w = Math.abs(screenR.lng - screenRT.lng);
                            BaiduMapAdapter.this.mapStatus = new MapViewState(mapStatus.zoom, w, h, mw, mh, ms_h, ms_w);
                        }
                    }
                }

                // The listener is told about every status change, including pans where the cached
                // state was left as it was.
                if (BaiduMapAdapter.this.listener != null) {
                    BaiduMapAdapter.this.listener.onMapStatusChanged(new CameraUpdateBuilder<MapStatus>(mapStatus));
                }
            }
        });

        this.baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(com.baidu.mapapi.model.LatLng latLng) {

            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                // Returning false leaves the click marked as not consumed.
                return false;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {

            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi poi) {

            }
        });

        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            /**
             * 拖拽中
             *
             * @param marker 被拖拽的 Marker 对象
             */
            public void onMarkerDrag(Marker marker) {

            }

            /**
             * 拖拽结束
             *
             * @param marker 被拖拽的 Marker 对象
             */
            public void onMarkerDragEnd(Marker marker) {

            }

            /**
             * 开始拖拽
             *
             * @param marker 被拖拽的 Marker 对象
             */
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }

    /**
     * Returns null for a null point or when the map has no projection yet. Otherwise it converts
     * the screen pixel to a geographic position and wraps it in a VLatlng.
     */
    public VLatlng screenToLatLng(Point screenR) {
        if (screenR == null) {
            return null;
        }
        Projection projection = null;
        projection = this.baiduMap.getProjection();
        if (projection == null) {
            Logger.debug(LOG_TAG, "fromScreenLocation fail : bdMap.getProjection == null");
            return null;
        }
        LatLng latLng = projection.fromScreenLocation(screenR);
        return new VLatlng(latLng);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.setOverlookingGesturesEnabled(enabled);
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void animateMapStatus(CameraUpdateBuilder u, int durationMs) {
        if (u == null || this.baiduMap == null) {
            return;
        }

        MapStatusUpdate bu = MapStatusUpdateFactory.newMapStatus(u.getBaiduStatus());
        if (bu != null) {
            // The duration is clamped to at least 1 ms. For example, 0 or -5 become 1, so a
            // request with no duration still runs as an almost instant animation.
            if (durationMs < 1) {
                durationMs = 1;
            }
            this.baiduMap.animateMapStatus(bu, durationMs);
        }

    }

    @Override
    public void setZoomControlsVisible(boolean show) {
        if (this.mapView != null) {
            this.mapView.showZoomControls(show);
        }
    }

    @Override
    public void setScaleControlVisible(boolean show) {
        if (this.mapView != null) {
            this.mapView.showScaleControl(show);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public PolylineWrapper addPolyline(PolylineOptions options) {
        if (options == null || this.baiduMap == null) {
            return null;
        }
        // addOverlay returns a general overlay, and the cast relies on getBaiduOptions having
        // built polyline options. The wrapper also keeps the option's point list.
        Polyline poly = (Polyline) this.baiduMap.addOverlay(options.getBaiduOptions());
        return new PolylineWrapper<>(poly, options.getPoints());
    }

    @Override
    public MarkerWrapper addMarker(MarkerOptions options) {
        if (options == null || this.baiduMap == null) {
            return null;
        }
        // The cast to Marker relies on getBaiduOptions having built marker options for this same
        // MarkerOptions.
        Marker marker = (Marker) this.baiduMap.addOverlay(options.getBaiduOptions());
        return new MarkerWrapper<>(marker);
    }

    @Override
    public MapType getMapType() {
        return MapType.BAIDU;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.setRotateGesturesEnabled(enabled);
        }
    }
}
