/*
 * Requests the read-storage permission, then opens the system content picker filtered by a MIME
 * type and hands the chosen Uri to onResult. All of the flow and state live in
 * PermissionPickLauncher; this class only configures it.
 */
package launcher;

import android.Manifest;
import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.function.Consumer;

/** Picks one image or video from the gallery after the storage permission. */
public class GalleryLauncher extends PermissionPickLauncher<String, Uri> {

    /**
     * The parent constructor registers the permission and picker launchers, so build this object
     * while the caller is being set up, before it starts.
     */
    public GalleryLauncher(ActivityResultCaller caller) {
        super(caller, new ActivityResultContracts.GetContent());
    }

    public void pickImage(Consumer<Uri> onResult, Consumer<PermissionCallback> onDenied, Runnable onCancel) {
        launch(Manifest.permission.READ_EXTERNAL_STORAGE, "image/*", onResult, onDenied, onCancel);
    }

    public void pickVideo(Consumer<Uri> onResult, Consumer<PermissionCallback> onDenied, Runnable onCancel) {
        launch(Manifest.permission.READ_EXTERNAL_STORAGE, "video/*", onResult, onDenied, onCancel);
    }
}
