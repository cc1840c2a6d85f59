package common;

import com.dalterex.app.core.modules.base.service.StorageMgr;

/** Paths for captured frames. */
public class FileHelper {

    /** New snapshot image path in the cache folder. */
    public static String newSnapshotPath() {
        return StorageMgr.TEMP_CACHE_FILE_PATH + "snapshot_" + System.currentTimeMillis() + ".jpg";
    }
}
