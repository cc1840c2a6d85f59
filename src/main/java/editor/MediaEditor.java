/*
 * Hands a local media file to an editor. Videos go straight to MediaLauncher.openVideo with their
 * duration limits. Images start ImageEditActivity through the activity's result registry, and the
 * returned intent is given to a callback.
 */
package editor;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalterex.app.ui.activity.ImageEditActivity;

import java.util.function.Consumer;

import launcher.MediaLauncher;

/**
 * Opens the app's video and image editors for a local file.
 */
public class MediaEditor {

    public static void editVideo(Activity activity, int launchType, String path, long durationMs, int minDurationMs, int maxDurationMs) {
        MediaLauncher.openVideo(activity, launchType, path, durationMs, minDurationMs, maxDurationMs);
    }

    /** The callback gets the editor's result intent (key_save_image_path: the saved image), or null. */
    @SuppressWarnings("unchecked")
    public static void editImage(ComponentActivity activity, String path, long createTime, Consumer<Intent> callback) {
        // A one-element array lets the result lambda reach the launcher, which is only assigned
        // after the lambda is created.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("media_editor_image",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // This registration goes to the registry directly with no lifecycle owner, so
                    // it is unregistered by hand after its single result.
                    launcher[0].unregister();
                    callback.accept(result.getData());
                });
        launcher[0].launch(new Intent(activity, ImageEditActivity.class).putExtra("key_filter_image_path", path));
    }
}
