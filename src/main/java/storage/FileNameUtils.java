package storage;

import com.dalterex.app.core.modules.base.service.StorageMgr;

/** Paths for new image files. */
public class FileNameUtils {

    /** New temporary image path in the cache folder. */
    public static String getTempPath() {
        return StorageMgr.TEMP_CACHE_FILE_PATH + "tmp_" + System.currentTimeMillis() + ".jpg";
    }

    /** New image path in the user's image folder, e.g. IMG_1700000000000_1.jpg for suffix "_1". */
    public static String generateName(String suffix) {
        return StorageMgr.USER_IMG_PATH + "IMG_" + System.currentTimeMillis() + suffix + ".jpg";
    }
}
