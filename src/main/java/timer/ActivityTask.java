package timer;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/** Timer task that runs for its activity only while that activity is alive. */
public abstract class ActivityTask<T extends Activity> extends TimerTask {
    public final WeakReference<T> activityRef;

    public ActivityTask(T activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void run() {
        T activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            run(activity);
        }
    }

    public abstract void run(T activity);
}
