/*
 * Requests read access to external storage through the parent's launch, then opens the system
 * multiple-content picker and hands the chosen uris to onResult.
 */
package launcher;

import android.Manifest;
import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;
import java.util.function.Consumer;

/** Picks several images after the storage permission. */
public class CameraLauncher extends PermissionPickLauncher<String, List<Uri>> {

    public CameraLauncher(ActivityResultCaller caller) {
        super(caller, new ActivityResultContracts.GetMultipleContents());
    }

    public void pickMultiple(Consumer<List<Uri>> onResult, Consumer<PermissionCallback> onDenied, Runnable onCancel) {
        launch(Manifest.permission.READ_EXTERNAL_STORAGE, "image/*", onResult, onDenied, onCancel);
    }
}
