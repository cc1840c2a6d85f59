// Stand-in for Google Maps' GoogleMap: keeps markers, polylines and the camera, reports load and camera changes.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import app.googlemap.GooglePolyline;
import app.googlemap.Marker2;

public class GoogleMap {
    public final List<Marker2> markers = new ArrayList<>();
    public final List<GooglePolyline> polylines = new ArrayList<>();
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraListener;

    public GoogleMap(View view) {
        this.view = view;
    }

    /** CancelableCallback. */
    public interface CancelableCallback {
    }

    /** OnCameraChangeListener. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** OnMapClickListener. */
    public interface OnMapClickListener {
        /**
         * Never called in this stub, because setOnMapClickListener, setOnMapLongClickListener and
         * setOnMarkerClickListener drop their listeners, while Google Maps calls them on taps.
         */
        void onMapClick(LatLng latLng);
    }

    /** OnMapLoadedCallback. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** OnMapLongClickListener. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    /** OnMarkerClickListener. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** OnMarkerDragListener. */
    public interface OnMarkerDragListener {
        /**
         * Never called, because setOnMarkerDragListener drops the listener, while Google Maps
         * reports marker drags.
         */
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    /** addMarker. */
    public Marker2 addMarker(MarkerOptions options) {
        // Returns the app's Marker2 rather than the Marker type that Google Maps returns and that
        // the listeners take.
        Marker2 marker = new Marker2(options.position, options.icon);
        markers.add(marker);
        return marker;
    }

    /** addPolyline. */
    public GooglePolyline addPolyline(PolylineOptions options) {
        GooglePolyline polyline = new GooglePolyline(options.points, options.width, options.color);
        polylines.add(polyline);
        return polyline;
    }

    /** animateCamera: moves at once and reports the change. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The callback is never invoked, while Google Maps calls its onFinish or onCancel.
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /** getProjection. */
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** getUiSettings. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** setOnCameraChangeListener. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /** setOnMapClickListener. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** setOnMapLoadedCallback: with no tiles to fetch, loaded on the next main-loop turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    /** setOnMapLongClickListener. */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    /** setOnMarkerClickListener. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** setOnMarkerDragListener. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }
}
