/*
 * Checks runtime permissions with ContextCompat and asks for them through a ComponentActivity's
 * result registry. A request is built with with, then permission, then request. request registers
 * a one-shot launcher, launches it, and splits the answer into granted and denied lists for the
 * callback.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Checks runtime permissions and requests them through the activity's result registry. */
public class Permissions {
    /**
     * Shared across instances so every registration gets a distinct key: permissions#0,
     * permissions#1 and so on.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Context context;
    private List<String> permissions;

    private Permissions(Context context) {
        this.context = context;
    }

    /**
     * True only if every permission is granted; an empty list gives true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** context must be a ComponentActivity. */
    public static Permissions with(Context context) {
        return new Permissions(context);
    }

    public Permissions permission(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        // Throws ClassCastException unless with received a ComponentActivity.
        ComponentActivity activity = (ComponentActivity) context;
        // A one-element list lets the result lambda, which is built before register returns, reach
        // the launcher it belongs to.
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        launcher.add(activity.getActivityResultRegistry().register("permissions#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistering first makes each registration single-use, so its key and
                    // callback are released after one answer.
                    launcher.get(0).unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = false;
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue()) {
                            granted.add(entry.getKey());
                        } else {
                            denied.add(entry.getKey());
                            // never becomes true if at least one denied permission has no
                            // rationale to show.
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey());
                        }
                    }
                    // all is true only when nothing was denied. When both lists are filled,
                    // onGranted runs before onDenied.
                    if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
                    if (!denied.isEmpty()) callback.onDenied(denied, never);
                }));
        // permission must have been called first; a null list throws here.
        launcher.get(0).launch(permissions.toArray(new String[0]));
    }

    /** Opens the app's system settings page, where denied permissions can be turned on. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
