package permission;

import java.util.List;

/** Result of a permission request: granted ones (all = every asked one) and denied ones (never = denied for good). */
public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
