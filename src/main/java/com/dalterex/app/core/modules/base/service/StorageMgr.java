/*
 * Computes the app's folder paths into static fields and creates each folder on disk.
 * reInitGlobalPath must run before any field is read, because all of them start empty. User
 * folders sit under the external files dir, or under the internal files dir when that is
 * unavailable. Temp folders sit under the cache dir.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;

import java.io.File;

/** The app's folders (each path ends with a separator); user files under external files, caches under the cache dir. */
public class StorageMgr {

    public static String INNER_PATH_APP_ROOT = "";
    public static String USER_IMG_PATH = "";
    public static String USER_AR_PATH = "";
    public static String APP_IMG_THUMB_PATH = "";
    public static String APP_MUSIC_THUMB_PATH = "";
    public static String APP_SHARE_PATH = "";
    public static String APP_SKIN_RES_PATH = "";
    public static String TEMP_CACHE_FILE_PATH = "";
    public static String TEMP_CACHE_FILE_VIDEO_PATH = "";

    public static void reInitGlobalPath(Context context) {
        File ext = context.getExternalFilesDir(null);
        // Example: with an external dir of /x/files, root is /x/files/ and USER_IMG_PATH becomes
        // /x/files/image/.
        String root = (ext != null ? ext : context.getFilesDir()).getAbsolutePath() + File.separator;
        INNER_PATH_APP_ROOT = dir(context.getFilesDir().getAbsolutePath() + File.separator);
        USER_IMG_PATH = dir(root + "image/");
        USER_AR_PATH = dir(root + "ar/");
        APP_IMG_THUMB_PATH = dir(root + "thumb/");
        APP_MUSIC_THUMB_PATH = dir(root + "music/");
        APP_SHARE_PATH = dir(root + "share/");
        APP_SKIN_RES_PATH = dir(root + "skin/");
        // The cache dir path has no trailing separator, so the literal "/temp/" supplies both
        // slashes.
        TEMP_CACHE_FILE_PATH = dir(context.getCacheDir().getAbsolutePath() + "/temp/");
        TEMP_CACHE_FILE_VIDEO_PATH = dir(TEMP_CACHE_FILE_PATH + "video/");
    }

    private static String dir(String path) {
        // The mkdirs result is ignored, so the path is returned whether the folder already
        // existed, was made, or could not be made.
        new File(path).mkdirs();
        return path;
    }
}
