/*
 * Keeps one lazily created, shared list of live activities with the newest at the front.
 * addActivity inserts only activities not already listed, removeActivity drops one, and both log
 * the resulting list size.
 */
package app.startup;

import util.Logger;

import com.dalterex.base.ui.activity.BaseActivity;

import java.util.LinkedList;

public class ActivityStack {

    public static ActivityStack instance;
    public final LinkedList<BaseActivity> activities = new LinkedList<>();


    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public void addActivity(BaseActivity activity) {
        // Duplicates are ignored, so each activity appears at most once; removal only needs to
        // take out a single entry.
        if (!activities.contains(activity)) {
            //把当前Activity放在列表最前方
            activities.addFirst(activity);
            Logger.info("ExitApp", "activityList size=" + activities.size()
                    + ", add activity=" + activity.getClass().getSimpleName());
        }
    }


    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
        Logger.info("ExitApp", "activityList size=" + activities.size()
                + ", remove activity=" + activity.getClass().getSimpleName());

    }
}
