// Stand-in for Google Maps' CameraUpdateFactory (obfuscated b3.b_2).
package b3;

import com.google.android.gms.maps.model.CameraPosition;

public class b_2 {
    /** newCameraPosition. */
    public static a_2 a(CameraPosition position) {
        return new a_2(position);
    }
}
