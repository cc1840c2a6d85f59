package util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.Collections;

/** Media file moves and checks, on top of FileUtils2. */
public class MediaFileUtils extends FileUtils2 {

    /** Moves (renames) from to to, making to's folders first. */
    public static boolean moveFile(String from, String to) {
        preparePath(to);
        return new File(from).renameTo(new File(to));
    }

    /** Exists and is not empty. */
    public static boolean isFileValid(String path) {
        return new File(path).length() > 0;
    }

    /**
     * Asks the system to let the user confirm deleting the shared media file at path (type 1 image,
     * 2 video); the answer arrives in onActivityResult under requestCode. False if no request was made.
     */
    public static boolean requestDeletePermission(Activity activity, int requestCode, String path, int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        Uri table = type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = activity.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            Uri uri = ContentUris.withAppendedId(table, c.getLong(0));
            PendingIntent pi = MediaStore.createDeleteRequest(activity.getContentResolver(), Collections.singletonList(uri));
            activity.startIntentSenderForResult(pi.getIntentSender(), requestCode, null, 0, 0, 0);
            return true;
        } catch (Exception e) {
            Logger.exception("MediaFileUtils", e);
            return false;
        }
    }
}
