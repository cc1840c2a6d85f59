// Stand-in for Google Maps' MapsInitializer: nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    /** initialize. */
    public static void initialize(Context context) {
    }
}
