/*
 * Static helpers for a single permission: name equality, a grant check delegated to
 * Permissions.isGranted, and ActivityCompat's check of whether a rationale should be shown before
 * asking again.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/** Single-permission checks. */
public class PermissionCompat {

    public static boolean isSamePermission(String permission, String other) {
        return permission.equals(other);
    }

    public static boolean checkGranted(Context context, String permission) {
        return Permissions.isGranted(context, permission);
    }

    public static boolean shouldShowRequestRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
