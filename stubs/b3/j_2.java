// Stand-in for Google Maps' UiSettings (obfuscated b3.j_2).
package b3;

public class j_2 {
    public boolean compassEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean zoomControlsEnabled = true;

    /** setCompassEnabled. */
    public void a(boolean enabled) {
        compassEnabled = enabled;
    }

    /** setRotateGesturesEnabled. */
    public void b(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    /** setTiltGesturesEnabled. */
    public void c(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** setZoomControlsEnabled. */
    public void d(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
