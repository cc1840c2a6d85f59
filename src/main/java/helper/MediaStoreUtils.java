/*
 * Copies a finished file into the shared media store and looks up the file path of a media uri.
 * insertToMediaStore picks the collection and MIME type from the display name, inserts a row,
 * streams the file into that row and then deletes the source. getPathFromUri reads the DATA column
 * of the first row.
 */
package helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalterex.app.core.modules.base.DalterexSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Saves files into the shared media collections. */
public class MediaStoreUtils {

    /** Copies file into the shared DCIM media as displayName (an image for .jpg/.jpeg/.png, else a video); its uri, or null. */
    public static Uri insertToMediaStore(File file, String displayName) {
        String lower = displayName.toLowerCase();
        // The extension test runs on the lowercased name, so "A.JPG" counts as an image; any other
        // name, e.g. ".mov", is stored as video/mp4.
        boolean image = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, image ? (lower.endsWith(".png") ? "image/png" : "image/jpeg") : "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The RELATIVE_PATH column exists only from API 29 (Q), so older releases insert
            // without it.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        ContentResolver resolver = DalterexSDK.getContext().getContentResolver();
        Uri uri = resolver.insert(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The source is deleted only after the whole file was copied into the row.
            file.delete();
            return uri;
        } catch (Exception e) {
            // When the copy fails, the partly written row is removed and the source file is left
            // in place.
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /** The file path of a media uri, or null. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (Cursor c = DalterexSDK.getContext().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
