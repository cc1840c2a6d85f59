package map.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import b3.a_2;
import b3.b_2;
import b3.c_2;
import b3.d_2;
import b3.e_2;
import b3.h_2;
import b3.j_2;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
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

/**
 * Adapts a Google MapView. googleMap and uiSettings stay null until g runs, so the methods that
 * check them do nothing before then.
 */
public class GoogleMapAdapter extends BaseMapAdapter<MapView, c_2,
        j_2> implements e_2 {
    public static String LOG_TAG = "GoogleMapAdapter";
    public MapView mapView;
    public c_2 googleMap;
    public j_2 uiSettings;

    public GoogleMapAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    @Override
    public void initMapView(Context context, MapView mapView) {
        // Only the view is stored here. ready becomes true later, in g.
        this.mapView = mapView;
        d_2.a(context);
        mapView.b(null);
        mapView.a(this);
    }

    @Override
    public void g(c_2 googleMap) {
        // Stores the map, marks the adapter ready and installs listeners. setupListeners needs
        // googleMap to be non-null.
        this.googleMap = googleMap;
        this.ready = true;
        this.uiSettings = this.googleMap.e();
        setupListeners();
    }

    public final void setupListeners() {
        this.googleMap.f(new c_2.b_2() {
            @Override
            public void a(CameraPosition cameraPosition) {
                Logger.debug(LOG_TAG, "MapStatus zoom=" + cameraPosition.b);
                // Zoom above 17.1 is pulled back to 17.1; for example 18 is moved to 17.1. This
                // pass still records the over-limit zoom in mapStatus.
                float maxZoom = GOOGLE_MAPZOOM[1];
                if (cameraPosition.b > maxZoom) {
                    moveCameraToZoom(cameraPosition, maxZoom);
                }
                // Recomputed only when zoom changes, with an exact float comparison. Pans reuse
                // the earlier spans.
                if (GoogleMapAdapter.this.mapStatus == null || GoogleMapAdapter.this.mapStatus.zoom != cameraPosition.b) {
                    int w = GoogleMapAdapter.this.mapView.getWidth();
                    int h = GoogleMapAdapter.this.mapView.getHeight();
                    // A view that has not been laid out reports 0 size, and the previous state is
                    // then kept.
                    if (w > 0 && h > 0) {
                        // Same corner scheme as the Baidu adapter: top-left, top-right,
                        // bottom-left.
                        VLatlng screenR = GoogleMapAdapter.this.screenToLatLng(new Point(0, 0));
                        VLatlng screenRT = GoogleMapAdapter.this.screenToLatLng(new Point(w, 0));
                        VLatlng screenRB = GoogleMapAdapter.this.screenToLatLng(new Point(0, h));
                        if (null != screenR && null != screenRT && null != screenRB) {
                            double mw = PositionUtil.distanceBetween(screenR, screenRT);
                            double mh = PositionUtil.distanceBetween(screenR, screenRB);
                            double ms_h = Math.abs(screenR.lat - screenRB.lat);
                            double ms_w = Math.abs(screenR.lng - screenRT.lng);
                            GoogleMapAdapter.this.mapStatus = new MapViewState(cameraPosition.b, w, h, mw, mh, ms_h, ms_w);
                        }
                    }
                }

                // The listener is notified on every camera change, even without a recompute.
                if (GoogleMapAdapter.this.listener != null) {
                    GoogleMapAdapter.this.listener.onMapStatusChanged(new CameraUpdateBuilder<CameraPosition>(cameraPosition));
                }
            }
        });

        this.googleMap.h(new c_2.d_2() {
            public void onMapLoaded() {
                loaded = true;
                if (GoogleMapAdapter.this.listener != null) {
                    GoogleMapAdapter.this.listener.onMapLoaded();
                }
            }
        });
        this.googleMap.g(new c_2.c_3() {
            @Override
            public void a(LatLng latLng) {

            }
        });

        this.googleMap.i(new c_2.e_2() {
            @Override
            public void a(LatLng latLng) {

            }
        });

        googleMap.j(new c_2.f_2() {
            public boolean a(d3.d_2 arg0) {
                return false;
            }

        });


        /**
         * Google 地图的marker监听器
         *
         */
        googleMap.k(new c_2.g_2() {
            public void a(d3.d_2 arg0) {

            }

            public void b(d3.d_2 arg0) {

            }

            public void c(d3.d_2 arg0) {

            }
        });
    }

    /**
     * Keeps the rest of cameraPosition and applies newZoom. Does nothing when either input is
     * missing or no update is built.
     */
    public void moveCameraToZoom(CameraPosition cameraPosition, float newZoom) {
        if (cameraPosition == null || this.googleMap == null) {
            return;
        }
        CameraPosition cp = new CameraPosition.a_2(cameraPosition)
                .e(newZoom).b();
        a_2 u = b_2.a(cp);
        if (u != null) {
            // Uses a duration of 1, the same minimum that animateMapStatus enforces.
            this.googleMap.c(u, 1, null);
        }
    }

    /**
     * Returns null for a null point, before the map is ready, or when there is no projection.
     */
    public VLatlng screenToLatLng(Point screenR) {
        if (screenR == null || this.googleMap == null) {
            return null;
        }
        h_2 projection = null;
        projection = this.googleMap.d();
        if (projection == null) {
            Logger.warn(LOG_TAG, "fromScreenLocation fail : ggMap.getProjection == null");
            return null;
        }
        LatLng latLng = projection.a(screenR);
        return new VLatlng(latLng);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Skipped before the map is ready. Exceptions are logged, so saving state never propagates
        // an error to the caller.
        if (this.mapView != null && this.googleMap != null) {
            try {
                this.mapView.g(outState);
            } catch (Exception ex) {
                Logger.logException(LOG_TAG, ex);
            }
        }
    }

    @Override
    public void onLowMemory() {
        // Ignored until the map is ready.
        if (this.mapView != null && this.googleMap != null) {
            this.mapView.d();
        }
    }


    @Override
    public void animateMapStatus(CameraUpdateBuilder u, int durationMs) {
        if (u == null || this.googleMap == null) {
            return;
        }
        CameraPosition p = u.getCameraPosition();
        // A builder without a camera position does nothing here.
        if (p == null) {
            return;
        }
        a_2 bu = b_2.a(p);
        if (bu != null) {
            // Durations of 0 or below are raised to 1.
            if (durationMs < 1) {
                durationMs = 1;
            }
            this.googleMap.c(bu, durationMs, null);
        }
    }

    @Override
    public void setZoomControlsVisible(boolean show) {
        if (this.uiSettings != null) {
            this.uiSettings.d(show);
        }
    }

    @Override
    public void setScaleControlVisible(boolean show) {
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.a(enabled);
        }
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.b(enabled);
        }
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.c(enabled);
        }
    }

    @Override
    public PolylineWrapper addPolyline(PolylineOptions options) {
        if (options == null || this.googleMap == null) {
            return null;
        }
        return new PolylineWrapper<>(this.googleMap.b(options.getGoogleOptions()), options.getPoints());
    }

    @Override
    public MarkerWrapper addMarker(MarkerOptions options) {
        if (options == null || this.googleMap == null) {
            return null;
        }
        return new MarkerWrapper<>(this.googleMap.a(options.getGoogleOptions()));
    }

    /**
     * Ordering and duplicate calls are handled by MapLifecycle through the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public MapType getMapType() {
        return MapType.GOOGLE;
    }
}
