/*
 * Wraps a Google MapView behind the shared map-adapter interface. Setup is asynchronous:
 * initMapView creates the view and asks for the map, and onMapReady later stores it, marks the
 * adapter ready and registers the listeners. The camera listener keeps zoom at or below the Google
 * maximum, refreshes the inherited mapStatus when zoom changes and forwards each change to the
 * MapListener. UI, animation and overlay calls pass through to the GoogleMap or its UiSettings
 * once the map has arrived, and the lifecycle methods delegate to the base class.
 */
package map.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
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
 * Adapts a Google MapView. googleMap and uiSettings stay null until onMapReady runs, so the methods that
 * check them do nothing before then.
 */
public class GoogleMapAdapter extends BaseMapAdapter<MapView, GoogleMap,
        UiSettings> implements OnMapReadyCallback {
    /**
     * As in the Baidu adapter, these fields are filled during the base constructor, so they must
     * carry no initializers.
     */
    public static String LOG_TAG = "GoogleMapAdapter";
    public MapView mapView;
    public GoogleMap googleMap;
    public UiSettings uiSettings;

    public GoogleMapAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    @Override
    public void initMapView(Context context, MapView mapView) {
        // Only the view is stored here. ready becomes true later, in onMapReady.
        this.mapView = mapView;
        // The maps SDK is initialised with the context before the view is created or any map is
        // requested.
        MapsInitializer.initialize(context);
        mapView.onCreate(null);
        // Registers this adapter as the callback, so onMapReady supplies the map on a later call.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.ready = true;
        this.uiSettings = this.googleMap.getUiSettings();
        // The listeners need googleMap, so they can be registered only at this point.
        setupListeners();
    }

    public final void setupListeners() {
        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Logger.debug(LOG_TAG, "MapStatus zoom=" + cameraPosition.zoom);
                float maxZoom = GOOGLE_MAPZOOM[1];
                // Zoom above GOOGLE_MAPZOOM[1] (17.1) is pulled back. For example, at zoom 18 the
                // camera animates to 17.1, which raises another change at 17.1 that passes this
                // check.
                if (cameraPosition.zoom > maxZoom) {
                    moveCameraToZoom(cameraPosition, maxZoom);
                }
                // The state below still uses the zoom of this event, so after a clamp it is first
                // built for 18 and then rebuilt when the 17.1 event arrives with a different zoom.
                if (GoogleMapAdapter.this.mapStatus == null || GoogleMapAdapter.this.mapStatus.zoom != cameraPosition.zoom) {
                    int w = GoogleMapAdapter.this.mapView.getWidth();
                    int h = GoogleMapAdapter.this.mapView.getHeight();
                    // A size of 0 means the view is not laid out yet, and the state is left unset
                    // in that case.
                    if (w > 0 && h > 0) {
                        VLatlng screenR = GoogleMapAdapter.this.screenToLatLng(new Point(0, 0));
                        VLatlng screenRT = GoogleMapAdapter.this.screenToLatLng(new Point(w, 0));
                        VLatlng screenRB = GoogleMapAdapter.this.screenToLatLng(new Point(0, h));
                        if (null != screenR && null != screenRT && null != screenRB) {
                            double mw = PositionUtil.distanceBetween(screenR, screenRT);
                            double mh = PositionUtil.distanceBetween(screenR, screenRB);
                            // Degree spans from the top-left corner to the bottom-left and
                            // top-right corners, while mw and mh are ground distances along the
                            // same edges.
                            double ms_h = Math.abs(screenR.lat - screenRB.lat);
                            double ms_w = Math.abs(screenR.lng - screenRT.lng);
                            GoogleMapAdapter.this.mapStatus = new MapViewState(cameraPosition.zoom, w, h, mw, mh, ms_h, ms_w);
                        }
                    }
                }

                if (GoogleMapAdapter.this.listener != null) {
                    GoogleMapAdapter.this.listener.onMapStatusChanged(new CameraUpdateBuilder<CameraPosition>(cameraPosition));
                }
            }
        });

        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                loaded = true;
                if (GoogleMapAdapter.this.listener != null) {
                    GoogleMapAdapter.this.listener.onMapLoaded();
                }
            }
        });
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        this.googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning false lets the SDK run its default marker-click behaviour.
            public boolean onMarkerClick(Marker arg0) {
                return false;
            }

        });


        /**
         * Google 地图的marker监听器
         *
         */
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker arg0) {

            }

            public void onMarkerDragEnd(Marker arg0) {

            }

            public void onMarkerDragStart(Marker arg0) {

            }
        });
    }

    /**
     * Copies the given position and replaces only the zoom, so target, tilt and bearing stay as
     * they were. The 1 ms animation acts as a near-instant move.
     */
    public void moveCameraToZoom(CameraPosition cameraPosition, float newZoom) {
        if (cameraPosition == null || this.googleMap == null) {
            return;
        }
        CameraPosition cp = new CameraPosition.Builder(cameraPosition)
                .zoom(newZoom).build();
        CameraUpdate u = CameraUpdateFactory.newCameraPosition(cp);
        if (u != null) {
            this.googleMap.animateCamera(u, 1, null);
        }
    }

    public VLatlng screenToLatLng(Point screenR) {
        // Returns null before the map is ready, for a null point, or when no projection is
        // available.
        if (screenR == null || this.googleMap == null) {
            return null;
        }
        Projection projection = null;
        projection = this.googleMap.getProjection();
        if (projection == null) {
            Logger.warn(LOG_TAG, "fromScreenLocation fail : ggMap.getProjection == null");
            return null;
        }
        LatLng latLng = projection.fromScreenLocation(screenR);
        return new VLatlng(latLng);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving is skipped until the map is ready, and any exception from the view is logged
        // instead of being thrown.
        if (this.mapView != null && this.googleMap != null) {
            try {
                this.mapView.onSaveInstanceState(outState);
            } catch (Exception ex) {
                Logger.logException(LOG_TAG, ex);
            }
        }
    }

    @Override
    public void onLowMemory() {
        if (this.mapView != null && this.googleMap != null) {
            this.mapView.onLowMemory();
        }
    }


    @Override
    public void animateMapStatus(CameraUpdateBuilder u, int durationMs) {
        if (u == null || this.googleMap == null) {
            return;
        }
        // A builder that holds no Google camera position produces no animation.
        CameraPosition p = u.getCameraPosition();
        if (p == null) {
            return;
        }
        CameraUpdate bu = CameraUpdateFactory.newCameraPosition(p);
        if (bu != null) {
            // As in the Baidu adapter, durations below 1 ms are raised to 1. For example, 0
            // becomes a 1 ms animation.
            if (durationMs < 1) {
                durationMs = 1;
            }
            this.googleMap.animateCamera(bu, durationMs, null);
        }
    }

    @Override
    public void setZoomControlsVisible(boolean show) {
        if (this.uiSettings != null) {
            this.uiSettings.setZoomControlsEnabled(show);
        }
    }

    @Override
    public void setScaleControlVisible(boolean show) {
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            this.uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        if (this.uiSettings != null) {
            // The shared "overlook" setting maps to Google's tilt gestures.
            this.uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    @Override
    public PolylineWrapper addPolyline(PolylineOptions options) {
        if (options == null || this.googleMap == null) {
            return null;
        }
        // The wrapper pairs the new Google polyline with the point list from the options.
        return new PolylineWrapper<>(this.googleMap.addPolyline(options.getGoogleOptions()), options.getPoints());
    }

    @Override
    public MarkerWrapper addMarker(MarkerOptions options) {
        if (options == null || this.googleMap == null) {
            return null;
        }
        return new MarkerWrapper<>(this.googleMap.addMarker(options.getGoogleOptions()));
    }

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
