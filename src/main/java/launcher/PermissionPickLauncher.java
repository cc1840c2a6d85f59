/*
 * Runs a two-step flow. launch stores the picker input and the three handlers, then asks for the
 * permission; the permission result either opens the picker with the stored input or passes a
 * PermissionCallback to onDenied. The picker result goes to onResult, or to onCancel when it is
 * null or an empty collection. Every result is dropped while onResult is null, which is how a
 * denial handler cancels the pending request.
 */
package launcher;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Collection;
import java.util.function.Consumer;

/** Asks for a permission, then opens a picker; a refusal goes to onDenied, an empty pick to onCancel. */
abstract class PermissionPickLauncher<I, O> {
    private final ActivityResultLauncher<I> pickLauncher;
    private final ActivityResultLauncher<String> permissionLauncher;
    private I input;
    private Consumer<O> onResult;
    private Consumer<PermissionCallback> onDenied;
    private Runnable onCancel;

    PermissionPickLauncher(ActivityResultCaller caller, ActivityResultContract<I, O> contract) {
        pickLauncher = caller.registerForActivityResult(contract, output -> {
            // A null onResult means no request is pending or the denial handler gave up, so stray
            // results are ignored.
            if (onResult == null) return;
            // The Collection check lets multi-select contracts, which return an empty list on
            // cancel, count as a cancel too.
            if (output == null || (output instanceof Collection && ((Collection<?>) output).isEmpty())) {
                onCancel.run();
            } else {
                onResult.accept(output);
            }
        });
        permissionLauncher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (onResult == null) return;
            if (granted) {
                pickLauncher.launch(input);
            } else {
                // The callback given to the handler clears onResult, so any later result is
                // ignored until launch is called again.
                onDenied.accept(() -> onResult = null);
            }
        });
    }

    /**
     * A second call before the first finishes overwrites the stored input and handlers.
     */
    void launch(String permission, I input, Consumer<O> onResult, Consumer<PermissionCallback> onDenied, Runnable onCancel) {
        this.input = input;
        this.onResult = onResult;
        this.onDenied = onDenied;
        this.onCancel = onCancel;
        permissionLauncher.launch(permission);
    }
}
