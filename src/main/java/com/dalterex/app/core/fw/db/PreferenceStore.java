/*
 * Keeps app settings in one private SharedPreferences file that init opens, and init must run
 * first because every other method uses the static prefs handle. get picks the typed reader from
 * the default's runtime class, and put picks the typed editor call from the value's class. The
 * named helpers only fix those types.
 */
package com.dalterex.app.core.fw.db;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide key/value settings kept in one SharedPreferences file; the default's type picks the stored type. */
public class PreferenceStore {

    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) def));
        } else if (def instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) def));
        }
        // Any other default, including null, is read as a String. The stored type must match the
        // branch taken, or SharedPreferences throws ClassCastException.
        return (T) prefs.getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes through putString with null, which SharedPreferences treats as
            // removing the key. Any other unmatched type, such as a Double, is saved as its
            // toString text.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static Boolean getBoolean(String key, Boolean def) {
        return get(key, def);
    }

    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }
}
