/*
 * Wraps one StartActivityForResult registration so that each launch can pass its own result
 * handler. The constructor has to run while the caller may still register, that is before it is
 * started. launch stores the callback that the single registered lambda reads.
 */
package launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.function.BiConsumer;

/** Starts an activity for a result and hands back its result code and data. */
public class ActivityLauncher {
    private final ActivityResultLauncher<Intent> launcher;
    private BiConsumer<Integer, Intent> callback;

    public ActivityLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (callback != null) {
                        callback.accept(result.getResultCode(), result.getData());
                    }
                });
    }

    public void launch(Intent intent, BiConsumer<Integer, Intent> callback) {
        // Only the latest callback is kept, so a second launch before the first result sends both
        // results to the newer callback.
        this.callback = callback;
        launcher.launch(intent);
    }
}
