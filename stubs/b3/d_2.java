// Stand-in for Google Maps' MapsInitializer (obfuscated b3.d_2): nothing to load.
package b3;

import android.content.Context;

public class d_2 {
    /** initialize. */
    public static void a(Context context) {
    }
}
