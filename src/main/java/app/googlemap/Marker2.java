/*
 * Holds a map marker's position, icon and rotation with plain getters and setters; it draws
 * nothing itself.
 */
package app.googlemap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * A marker on the Google map: position, icon and rotation.
 */
public class Marker2 {
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Rotation is 0 until setRotation is called.
     */
    private float rotation;

    /**
     * Position and icon are stored as given, with no null check.
     */
    public Marker2(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
