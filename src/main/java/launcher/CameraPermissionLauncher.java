/*
 * Registers one RequestMultiplePermissions launcher and stores the three handlers on each request;
 * the result lambda picks one handler from the returned permission map.
 */
package launcher;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.function.Consumer;

/** Requests one permission: granted runs onGranted, refused goes to onDenied, an interrupted request to onCancel. */
public class CameraPermissionLauncher {
    private final ActivityResultLauncher<String[]> launcher;
    private Runnable onGranted;
    private Consumer<PermissionCallback> onDenied;
    private Runnable onCancel;

    public CameraPermissionLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // A result arriving while onGranted is null is dropped; the action given to onDenied
            // sets it to null, so later results are ignored until request runs again.
            if (onGranted == null) return;
            // An empty map means the request was interrupted, while a single false entry counts as
            // a denial.
            if (result.isEmpty()) {
                onCancel.run();
            } else if (result.containsValue(false)) {
                onDenied.accept(() -> onGranted = null);
            } else {
                onGranted.run();
            }
        });
    }

    public void request(String permission, Runnable onGranted, Consumer<PermissionCallback> onDenied, Runnable onCancel) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
        this.onCancel = onCancel;
        launcher.launch(new String[]{permission});
    }
}
