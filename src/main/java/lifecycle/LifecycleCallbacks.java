/*
 * Tracks the app's activities from the system lifecycle callbacks. It keeps a list of created, not
 * yet destroyed activities and a counter of started ones for foreground checks. It also keeps the
 * application's currentActivity, set on resume and cleared on destroy. It must be registered with
 * the Application to receive any events.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalterex.base.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/** Keeps the stack of live activities and how many are started (foreground). */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final List<Activity> activities = new ArrayList<>();
    /**
     * Rises in onActivityStarted and falls in onActivityStopped, so a value above zero means at
     * least one activity is visible; e.g. A started, B started, then A stopped leaves 1.
     */
    public int startedCount = 0;

    public void finishAllActivities() {
        // Loops over a copy so that removals made by onActivityDestroyed cannot change the list
        // during iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public boolean isActivityStackEmpty() {
        return activities.isEmpty();
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyApplication.getInstance().currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Clears the field only while it still points at this activity, so a newer resumed
        // activity stays current.
        if (MyApplication.getInstance().currentActivity == activity) {
            MyApplication.getInstance().currentActivity = null;
        }
    }
}
