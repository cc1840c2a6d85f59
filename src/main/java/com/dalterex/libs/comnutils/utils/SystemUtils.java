package com.dalterex.libs.comnutils.utils;

import android.os.Build;

/** System version checks. */
public class SystemUtils {

    /** Scoped storage (Android 10 and later). */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
