// Stand-in for Google Maps' CameraPosition.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom;

        /**
         * Copies only target and zoom, while Google Maps' builder also keeps bearing and tilt.
         */
        public Builder(CameraPosition from) {
            target = from.target;
            zoom = from.zoom;
        }

        /** Sets the zoom. */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Builds the position. */
        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
