package api;

import android.graphics.Bitmap;

import java.util.Map;

/** Field getters for camera message maps, and bitmap release. */
public class ImageUtil {

    public static String getString(Map<String, String> dat, String key) {
        return dat.get(key);
    }

    public static int getInt(Map<String, String> dat, String key) {
        return getInt(dat, key, 0);
    }

    /** The field as an int; def when it is missing or not a number. */
    public static int getInt(Map<String, String> dat, String key, int def) {
        try {
            return Integer.parseInt(dat.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
