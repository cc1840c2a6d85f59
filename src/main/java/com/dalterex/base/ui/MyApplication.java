/*
 * Application entry point that, on the main looper only, initializes the component framework,
 * registers modules, opens the preference store and installs activity lifecycle tracking. It keeps
 * a static instance for global access. exitApp finishes every activity, waits briefly for the
 * stack to empty, releases the app component and then ends the process.
 */
package com.dalterex.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.Config;
import com.xiaojinzi.component.impl.application.ModuleManager;

import lifecycle.LifecycleCallbacks;

import util.Logger;

import component.AppComponent;

import tools.TimeFormatter;

public class MyApplication extends MultiDexApplication {
    public static MyApplication instance;

    public LifecycleCallbacks lifecycleCallbacks;
    public Handler mainHandler = null;
    /**
     * Read by AbsActionbarActivity.checkAppInit and cleared by exitApp before the process ends.
     */
    public boolean startedFromSplash = false;
    public Activity currentActivity;
    public static boolean isInitStrictModeCheck = false;


    public static LifecycleCallbacks getLifecycleCallbacks(MyApplication application) {
        return application.lifecycleCallbacks;
    }

    /**
     * Requires onCreate to have run on the main looper, because lifecycleCallbacks and mainHandler
     * are set there. The wait polls every 100 ms for at most 2000 ms (20 polls), and exit goes
     * ahead even if activities remain.
     */
    public void exitApp() {
        lifecycleCallbacks.finishAllActivities();
        new Thread() {
            @Override
            public void run() {
                int timeout = 2000;
                while (!getLifecycleCallbacks(MyApplication.this).isActivityStackEmpty() && timeout > 0) {
                    TimeFormatter.sleep(100);
                    timeout -= 100;
                    Logger.info("MyApplication", "activity is not empty ,wait 10ms.");
                }
                try {
                    AppComponent.getInstance().release();
                } catch (Exception e) {
                    Logger.error("MyApplication", e);
                }
                startedFromSplash = false;
                // System.exit is posted to the main thread, so it runs after the messages already
                // queued there.
                mainHandler.post(() -> exitProcess());
            }

            private void exitProcess() {
                System.exit(0);
            }
        }.start();
    }

    public void initComponents() {
        Component.init(false, Config.with(this).build());
        ModuleManager.getInstance().registerArr("app", "modbase", "core", "modweb", "modhfk");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!AppComponent.getInstance().isInitFinished()) {
            return;
        }
        DalterexSDK.configMgr.updateAppLocale();
    }


    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        super.onCreate();
        instance = MyApplication.this;
        // Off the main looper the method returns after setting instance, leaving mainHandler and
        // lifecycleCallbacks null; isAppForeground then reports false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        initComponents();
        PreferenceStore.init(this, getPackageName() + "_dalterex_params");
        // Created on the main looper, so posts from exitApp's worker thread run on the UI thread.
        mainHandler = new Handler();
        lifecycleCallbacks = new LifecycleCallbacks();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        Logger.info("MyApplication", "APP start cost---" + " onCreate：" + (System.currentTimeMillis() - start));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public boolean isAppForeground() {
        if (lifecycleCallbacks != null) {
            return lifecycleCallbacks.isAppForeground();
        }

        return false;
    }
}
