// Stand-in for Google Maps' CameraPosition (a = target, b = zoom; a_2 = its Builder).
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.a = target;
        this.b = zoom;
    }

    public static class a_2 {
        private LatLng target;
        private float zoom;

        public a_2(CameraPosition from) {
            target = from.a;
            zoom = from.b;
        }

        /** Sets the zoom. */
        public a_2 e(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Builds the position. */
        public CameraPosition b() {
            return new CameraPosition(target, zoom);
        }
    }
}
