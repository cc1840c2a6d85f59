package listener;

import android.app.Activity;

/** Told about the lifecycle of the BaseActivity it was added to. */
public interface LifecycleListener {
    default void onActivityResumed(Activity activity) {}

    default void onActivityPaused(Activity activity) {}

    default void onActivityStopped(Activity activity) {}

    default void onActivityDestroyed(Activity activity) {}
}
