// Stand-in for Google Maps' GoogleMap (obfuscated b3.c_2): keeps markers, polylines and the camera, reports load and camera changes.
package b3;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import app.googlemap.GooglePolyline;
import app.googlemap.Marker2;

public class c_2 {
    public final List<Marker2> markers = new ArrayList<>();
    public final List<GooglePolyline> polylines = new ArrayList<>();
    private final View view;
    private final j_2 uiSettings = new j_2();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private b_2 cameraListener;

    public c_2(View view) {
        this.view = view;
    }

    /** CancelableCallback. */
    public interface a_2 {
    }

    /** OnCameraChangeListener. */
    public interface b_2 {
        void a(CameraPosition position);
    }

    /** OnMapClickListener. */
    public interface c_3 {
        void a(LatLng latLng);
    }

    /** OnMapLoadedCallback. */
    public interface d_2 {
        void onMapLoaded();
    }

    /** OnMapLongClickListener. */
    public interface e_2 {
        void a(LatLng latLng);
    }

    /** OnMarkerClickListener. */
    public interface f_2 {
        boolean a(d3.d_2 marker);
    }

    /** OnMarkerDragListener. */
    public interface g_2 {
        void a(d3.d_2 marker);

        void b(d3.d_2 marker);

        void c(d3.d_2 marker);
    }

    /** addMarker. */
    public Marker2 a(MarkerOptions options) {
        Marker2 marker = new Marker2(options.position, options.icon);
        markers.add(marker);
        return marker;
    }

    /** addPolyline. */
    public GooglePolyline b(PolylineOptions options) {
        GooglePolyline polyline = new GooglePolyline(options.points, options.width, options.color);
        polylines.add(polyline);
        return polyline;
    }

    /** animateCamera: moves at once and reports the change. */
    public void c(b3.a_2 update, int durationMs, a_2 callback) {
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.a(camera);
        }
    }

    /** getProjection. */
    public h_2 d() {
        return new h_2(camera, view.getWidth(), view.getHeight());
    }

    /** getUiSettings. */
    public j_2 e() {
        return uiSettings;
    }

    /** setOnCameraChangeListener. */
    public void f(b_2 listener) {
        cameraListener = listener;
    }

    /** setOnMapClickListener. */
    public void g(c_3 listener) {
    }

    /** setOnMapLoadedCallback: with no tiles to fetch, loaded on the next main-loop turn. */
    public void h(d_2 callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    /** setOnMapLongClickListener. */
    public void i(e_2 listener) {
    }

    /** setOnMarkerClickListener. */
    public void j(f_2 listener) {
    }

    /** setOnMarkerDragListener. */
    public void k(g_2 listener) {
    }
}
