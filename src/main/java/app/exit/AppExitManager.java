/*
 * Shuts the app down: finishes every activity in the public list in order, empties it, then drops
 * the device link. One lazily created instance owns that list. Disconnection goes through
 * Api8Manager when it reports a connection; otherwise, if GoPlusMgr is connected, through exitApp
 * on a background task. With neither connected, only the activities are finished.
 */
package app.exit;

import com.dalterex.base.ui.activity.BaseActivity;

import app.camera.GoPlusMgr;
import app.camera.router.Api8Manager;
import util.Logger;
import task.TaskUtils;

import java.util.LinkedList;

/**
 * Exit manager
 */

public class AppExitManager {
    /**
     * 中包存的所有需要在退出时销毁的activity
     */
    public final LinkedList<BaseActivity> activities = new LinkedList<>();
    public static AppExitManager instance;

    /**
     * get Instance
     */
    public static AppExitManager getInstance() {
        if (null == instance) instance = new AppExitManager();
        return instance;
    }

    /**
     * 结束全部的activity
     */
    public void finishAllActivities() {
        Logger.info("ExitApp", "start finsh activity");
        // With an empty list the loop and clear are skipped, but the disconnect checks below still
        // run.
        if (!activities.isEmpty()) {
            for (BaseActivity activity : activities) {
                Logger.debug("ExitApp", "finishAllActivity [start]:" + activity.getClass().getSimpleName());
                activity.exitActivity();
                Logger.debug("ExitApp", "finishAllActivity [end]:" + activity.getClass().getSimpleName());
            }
            activities.clear();
        }

        //判断是否与设备建立了连接
        if(Api8Manager.getInstance().isConnected()) {
            Api8Manager.getInstance().disconnect(true);
        } else if(GoPlusMgr.getInstance().isConnected()){
            // Only this branch leaves the calling thread; the Api8Manager disconnect above runs
            // synchronously.
            TaskUtils.runInBackground(() -> {
                exitApp();
            });
        }
    }

    /***
     * 通过 GoPlusMgr 断开设备连接
     */
    public static void exitApp(){
        GoPlusMgr.getInstance().disconnectDevice();
    }
}
