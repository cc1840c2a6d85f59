// Stand-in for Google Maps' CameraUpdate (obfuscated b3.a_2): a camera change to apply.
package b3;

import com.google.android.gms.maps.model.CameraPosition;

public class a_2 {
    final CameraPosition position;

    a_2(CameraPosition position) {
        this.position = position;
    }
}
