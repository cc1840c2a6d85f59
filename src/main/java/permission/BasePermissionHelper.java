package permission;

import android.app.Activity;
import android.content.Context;

/** Permission checks for API levels without special cases; newer levels override them. */
public class BasePermissionHelper {

    /** True when the permission is not granted and the system shows no rationale for it (denied for good). */
    public boolean shouldShowRationale(Activity activity, String permission) {
        return !PermissionCompat.checkGranted(activity, permission)
                && !PermissionCompat.shouldShowRequestRationale(activity, permission);
    }

    public boolean isGranted(Context context, String permission) {
        return PermissionCompat.checkGranted(context, permission);
    }
}
