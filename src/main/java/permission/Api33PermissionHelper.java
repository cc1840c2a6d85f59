/*
 * Adjusts permission checks for Android 13 (API 33) by handling the permissions that level added
 * or changed itself and passing everything else to the BasePermissionHelper versions. Both methods
 * test in the same order: background body sensors first, then the five permissions checked on
 * their own, then WRITE_EXTERNAL_STORAGE for apps targeting 33 or higher, and finally the
 * superclass.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public class Api33PermissionHelper extends BasePermissionHelper {

    /**
     * Returns true only when the permission is not granted and the platform reports that no
     * rationale should be shown; for apps targeting 33 or higher, WRITE_EXTERNAL_STORAGE always
     * yields false.
     */
    @Override
    public boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        if (PermissionCompat.isSamePermission(permission, Manifest.permission.BODY_SENSORS_BACKGROUND)) {
            // While foreground BODY_SENSORS is still missing, the answer for the background
            // permission comes from the foreground one alone, matching isGranted, which requires
            // both.
            if (!PermissionCompat.checkGranted(activity, Manifest.permission.BODY_SENSORS)) {
                return !PermissionCompat.shouldShowRequestRationale(activity, Manifest.permission.BODY_SENSORS);
            } else {
                return !PermissionCompat.checkGranted(activity, permission) &&
                        !PermissionCompat.shouldShowRequestRationale(activity, permission);
            }
        } else if (PermissionCompat.isSamePermission(permission, Manifest.permission.POST_NOTIFICATIONS) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.NEARBY_WIFI_DEVICES) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_IMAGES) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_VIDEO) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_AUDIO)) {
            return !PermissionCompat.checkGranted(activity, permission) &&
                    !PermissionCompat.shouldShowRequestRationale(activity, permission);
        } else if (VersionCompat.getTargetSdkVersion(activity) >= 33 && PermissionCompat.isSamePermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        return super.shouldShowRationale(activity, permission);
    }

    /**
     * Background body sensors counts as granted only when BODY_SENSORS and BODY_SENSORS_BACKGROUND
     * are both held, so a granted foreground with a denied background returns false.
     */
    @Override
    public boolean isGranted(@NonNull Context context, @NonNull String permission) {
        if (PermissionCompat.isSamePermission(permission, Manifest.permission.BODY_SENSORS_BACKGROUND)) {
            return PermissionCompat.checkGranted(context, Manifest.permission.BODY_SENSORS) &&
                    PermissionCompat.checkGranted(context, Manifest.permission.BODY_SENSORS_BACKGROUND);
        } else if (PermissionCompat.isSamePermission(permission, Manifest.permission.POST_NOTIFICATIONS) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.NEARBY_WIFI_DEVICES) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_IMAGES) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_VIDEO) ||
                PermissionCompat.isSamePermission(permission, Manifest.permission.READ_MEDIA_AUDIO)) {
            return PermissionCompat.checkGranted(context, permission);
        } else if (VersionCompat.getTargetSdkVersion(context) >= 33 && PermissionCompat.isSamePermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return super.isGranted(context, permission);
    }
}
