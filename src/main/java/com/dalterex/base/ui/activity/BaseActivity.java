/*
 * Base activity for the app's screens. It logs lifecycle steps, applies the app locale to its
 * context, runs fade transitions, and forwards pause, resume, stop and destroy to registered
 * LifecycleListeners. After onStop it checks whether the whole app went to the background.
 * Depending on the app mode and the connected camera device type, it then finishes all activities
 * at once or after a delay, and a resume cancels the pending check. It also offers manual
 * orientation locking through an OrientationListener that snaps sensor angles to quarter turns,
 * plus helpers for the status bar, night mode, a loading dialog and toasts.
 */
package com.dalterex.base.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.R;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.fragment.BaseFragment;

import app.exit.AppExitManager;

import app.ui.PermissionUtils;

import java.util.ArrayList;
import java.util.Locale;

import handler.WeakHandler;

import common.ConnectionHelper;

import util.Logger;

import app.toast.ToastUtils;

import utils.BrandUtils;
import tools.NetworkUtils;

import listener.LifecycleListener;

import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

/**
 * 简单的Activity封装，包含了一些常用的方法和变量，也包含了Fragment支持
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Message code for the delayed background check; scheduleBackgroundCheck sends it and onResume
     * removes it.
     */
    public final static int APP_BACKGROUND_CHECK = 0x2329;

    /**
     * Static, so the flag is shared by all activities. Once it is false, the next resume that
     * finds storage permission granted re-initializes the global path and sets the flag back to
     * true.
     */
    public static boolean isInitGrantStoragePermission = true;
    /**
     * Set by restart and read in the next onCreate to skip the open transition, then cleared. It
     * is static because the new activity is a different instance.
     */
    public static boolean restarting = false;


    public boolean resumed;
    /**
     * Last configuration passed to onConfigurationChanged. Until then it is null, and isPortrait
     * and isLandscape read the current resources instead.
     */
    public Configuration configuration;
    public ActionBar actionBar;
    public InputMethodManager inputMethodManager;
    public OrientationListener orientationListener;
    /**
     * When false, the activity pins its orientation through orientationListener instead of
     * following the sensor request.
     */
    public boolean autoRotate = true;
    /**
     * Last snapped angle: 0, 90, 180 or 270, or -1 when unknown.
     */
    public int lastOrientation = -1;
    public ArrayList<LifecycleListener> lifecycleListeners;
    public final String tag = getClass().getSimpleName();

    public BaseActivity() {
        lifecycleListeners = new ArrayList<>();
    }

    /**
     * APP_BACKGROUND_CHECK runs onBackgroundCheck; every other message goes to handleCustomMessage
     * for subclasses.
     */
    @SuppressLint("HandlerLeak")
    public WeakHandler<? extends BaseActivity> handler = new WeakHandler<BaseActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == APP_BACKGROUND_CHECK) {
                onBackgroundCheck();
            } else {
                handleCustomMessage(msg);
            }
        }
    };

    public void onFragmentAttached(BaseFragment entryFragment) {

    }

    public void handleCustomMessage(Message msg) {

    }

    public boolean isActivityDead() {
        return isDestroyed() || isFinishing();
    }

    public boolean isPortrait() {
        if (configuration == null) {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A delay of zero or less is treated as a plain post.
     */
    public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (delayMillis <= 0) {
            post(runnable);
        } else {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Relaunches the same intent with animations suppressed on both sides of finish. The static
     * restarting flag also stops the new instance's onCreate from applying the open transition.
     */
    public void restart() {
        restarting = true;
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void refreshLandscape() {
        setOrientationLandscape(autoRotate);
    }

    public void refreshPortrait() {
        setOrientationPortrait(autoRotate);
    }

    /**
     * Hands orientation to the sensor listener: the request is cleared and manual snapping starts.
     */
    public void resetOrientation() {
        autoRotate = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        enableOrientationListener();
    }

    /**
     * With needAutoRotate false, the sensor-landscape request is replaced at once by UNSPECIFIED
     * and the orientation listener takes over. With true, the sensor-landscape request stays.
     */
    public void setOrientationLandscape(boolean needAutoRotate) {
        Logger.info(tag, "REQUEST setOrientationLandscape");
        autoRotate = needAutoRotate;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (!needAutoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            enableOrientationListener();
        }
    }

    public void setOrientationPortrait(boolean needAutoRotate) {
        Logger.info(tag, "REQUEST setOrientationPortrait");
        autoRotate = needAutoRotate;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (!needAutoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            enableOrientationListener();
        }
    }

    public boolean isLandscape() {
        if (configuration == null) {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * isDarkMode asks for dark status-bar icons and is dropped when NetworkUtils.isDarkTheme
     * reports a dark theme. The layout flags let content draw behind the status and navigation
     * bars, so statusBarColor shows over the content.
     */
    public void setStatusBarStyle(int statusBarColor, boolean isDarkMode) {
        if (isDarkMode && NetworkUtils.isDarkTheme(this)) {
            isDarkMode = false;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | (isDarkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0)
        );
        getWindow().setStatusBarColor(statusBarColor);
    }

    /**
     * The choice is stored under dark_mode_index_tagint: 2 forces night mode, 1 forces day mode,
     * and any other value follows the system.
     */
    public void setDarkMode(int tagInt) {
        PreferenceStore.putInt("dark_mode_index_tagint", tagInt);
        if (tagInt == 2) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (tagInt == 1) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Showing clears FLAG_FULLSCREEN from the window attributes and also clears
     * FLAG_LAYOUT_NO_LIMITS; hiding only sets FLAG_FULLSCREEN.
     */
    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public ConfirmDialog loadingDialog;

    /**
     * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
     */
    public void showLoading(int iconResId) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.create(this, getString(R.string.comm_wait_simple), true);
            loadingDialog.show(this, iconResId);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        ToastUtils.showLongRes(resId);
    }

    public void showToastText(String text) {
        ToastUtils.showLong(text);
    }

    public void showShortToastRes(int resId) {
        ToastUtils.showShortRes(resId);
    }

    public void showLongToastText(String text) {
        ToastUtils.showShort(text);
    }

    public void onActionBack(View backView) {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Wraps the base context with the app locale from ConfigMgr when one is set. On Android N and
     * later it adds a theme wrapper whose applyOverrideConfiguration copies that locale-wrapped
     * configuration over any override passed in, so a later override cannot replace the app
     * locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Locale appLocale = ConfigMgr.appInfo.curLocale;
        Context context = newBase;
        if (appLocale != null) {
            context = BrandUtils.wrapLocale(context, appLocale);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = context.getResources().getConfiguration();
            context = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
        }
        super.attachBaseContext(context);
    }

    @Override
    public void finish() {
        Logger.info(tag, tag + " finish...");
        super.finish();
        // The close transition is applied after super.finish, and subclasses choose it through
        // getCloseEnterAnim and getCloseExitAnim.
        overridePendingTransition(getCloseEnterAnim(), getCloseExitAnim());
        handler.removeCallbacks(null);
    }

    public void exitActivity() {
        finish();
    }

    public int getCloseEnterAnim() {
        return R.anim.window_fade_close_enter;
    }

    public int getCloseExitAnim() {
        return R.anim.window_fade_close_exit;
    }

    public int getOpenEnterAnim() {
        return R.anim.window_fade_open_enter;
    }

    public int getOpenExitAnim() {
        return R.anim.window_fade_open_exit;
    }

    /**
     * Null, duplicate and late registrations made while finishing are ignored. Listeners are
     * called on pause, resume, stop and destroy, and cleared after destroy.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        if (lifecycleListener != null
                && !lifecycleListeners.contains(lifecycleListener)
                && !isFinishing()) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(tag, tag + " onBackPressed");
        // Exceptions from the default back handling are logged instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(tag, "onConfigurationChanged");
        // When the system reports a locale other than the app locale, the app locale is re-applied
        // before the base class handles the change.
        if (newConfig != null && !newConfig.locale.equals(ConfigMgr.appInfo.curLocale)) {
            Logger.info(tag, "onConfigurationChanged newConfig.locale = " + newConfig.locale + ", appInfo.curLocale = " + ConfigMgr.appInfo.curLocale);
            BrandUtils.updateConfiguration(this, newConfig, ConfigMgr.appInfo.curLocale);
        }
        super.onConfigurationChanged(newConfig);
        // Cached for isPortrait and isLandscape.
        configuration = newConfig;
        Logger.info(tag, "orientation:" + configuration.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tag, tag + " onCreate...");
        // Skips the open transition exactly once for an activity started by restart.
        if (!restarting) {
            overridePendingTransition(getOpenEnterAnim(), getOpenExitAnim());
        }
        restarting = false;
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        Logger.info(tag, tag + " onDestroy...");
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // release drops the listener's activity reference and disables sensor updates.
        if (orientationListener != null) {
            orientationListener.release();
        }
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityDestroyed(BaseActivity.this);
        }
        // Cleared so listeners are not held past destroy.
        lifecycleListeners.clear();
    }

    @Override
    public void onPause() {
        Logger.info(tag, tag + " onPause...");
        super.onPause();
        resumed = false;
        // Sensor updates pause with the activity and resume in onResume.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityPaused(BaseActivity.this);
        }
    }

    @Override
    public void onRestart() {
        Logger.info(tag, tag + " onRestart...");
        super.onRestart();
    }

    @Override
    public void onResume() {
        Logger.info(tag, tag + " onResume...");
        super.onResume();
        resumed = true;
        // Coming back cancels a pending background check, so returning within its delay keeps
        // activities open.
        handler.removeMessages(APP_BACKGROUND_CHECK);

        if (orientationListener != null) {
            orientationListener.enable();
        }
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityResumed(BaseActivity.this);
        }
        CameraService camera = DalterexSDK.getModule(CameraService.class);
        // When device type 8 is connected, ConnectionHelper checks the connection on every resume.
        if ((camera != null) && camera.isDevTypeConnected(8)) {
            ConnectionHelper.checkConnection(BaseActivity.this);
        }
        if (!isInitGrantStoragePermission && PermissionUtils.hasStoragePermission(this)) {
            Logger.info(tag, "gain storage permission, update global path");
            StorageMgr.reInitGlobalPath(this);
            isInitGrantStoragePermission = true;
        }
    }

    @Override
    public void onStart() {
        Logger.info(tag, tag + " onStart...");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(tag, tag + " onStop...");
        super.onStop();
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityStopped(BaseActivity.this);
        }
        // The check runs 200 ms later; if the app is in the foreground again by then,
        // scheduleBackgroundCheck does nothing.
        handler.postDelayed(this::scheduleBackgroundCheck, 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(tag, tag + " onWindowFocusChanged..." + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Creates the listener only once, and only while manual rotation is active and the activity is
     * not finishing.
     */
    public final void enableOrientationListener() {
        if (!autoRotate && !isFinishing() && orientationListener == null) {
            orientationListener = new OrientationListener(BaseActivity.this);
            orientationListener.enable();
        }
    }

    /**
     * Re-checks when the message is delivered, so an app that came back to the foreground keeps
     * its activities.
     */
    public void onBackgroundCheck() {
        if (MyApplication.getInstance().isAppForeground()) {
            Logger.info(tag, "handleSwitchBgTimeOut  Background " + false);
        } else {
            Logger.info(tag, "APP_BACKGROUND_CHECK finishAllActivity.");
            AppExitManager.getInstance().finishAllActivities();
        }
    }

    /**
     * With device type 4 connected, the app gets 5000 ms before the check. With neither type 8 nor
     * type 4 and another app mode, it gets 10000 ms. The matching mode or type 8 finishes
     * everything at once.
     */
    private void scheduleBackgroundCheck() {
        if (isDestroyed()) {
            return;
        }
        if (MyApplication.getInstance().isAppForeground()) {
            return;
        }
        Logger.info(tag, "send APP_BACKGROUND_CHECK msg");
        CameraService camera = DalterexSDK.getModule(CameraService.class);

        //APP退到后台：按连接的设备类型立即或延迟关闭所有页面
        if (DalterexSDK.appMode == AppMode.nicedvr || (camera != null && camera.isDevTypeConnected(8))) {
            AppExitManager.getInstance().finishAllActivities();
            return;
        }
        if (camera != null && camera.isDevTypeConnected(4)) {
            handler.sendEmptyMessageDelayed(APP_BACKGROUND_CHECK, 5000);
        } else {
            handler.sendEmptyMessageDelayed(APP_BACKGROUND_CHECK, 10000);
        }
    }

    /**
     * Snaps raw sensor angles to quarter turns. When the snapped angle changes, it pins the
     * matching fixed orientation while NetworkUtils.isRotationUnlocked reports false, and releases
     * orientation otherwise.
     */
    public static class OrientationListener extends OrientationEventListener {

        public BaseActivity activity;

        public OrientationListener(BaseActivity activity) {
            super(activity, SensorManager.SENSOR_DELAY_NORMAL);
            this.activity = activity;
        }

        public void release() {
            activity = null;
            disable();
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // A reading taken while auto-rotate is on, while the activity is finishing, or at -1
            // (device flat) resets lastOrientation to -1, so the next valid reading always counts
            // as a change.
            if ((activity != null) && (!activity.autoRotate) && (!activity.isFinishing()) && (orientation != -1)) {
                int last = getLastOrientation(activity);
                // Angles above 350 or below 10 snap to 0. Within 10..350, only the bands 81..99,
                // 171..189 and 261..279 snap; a reading of 45, for example, leaves the last value
                // unchanged.
                if ((orientation <= 350) && (orientation >= 10)) {
                    if ((orientation > 80) && (orientation < 100)) {
                        setLastOrientation(activity, 90);
                    } else if ((orientation > 170) && (orientation < 190)) {
                        setLastOrientation(activity, 180);
                    } else if ((orientation > 260) && (orientation < 280)) {
                        setLastOrientation(activity, 270);
                    }
                } else {
                    setLastOrientation(activity, 0);
                }
                if (last != getLastOrientation(activity)) {
                    // A reading of 85 snaps to 90 and, with rotation locked, pins reverse
                    // landscape; 275 snaps to 270 and pins landscape.
                    if (!NetworkUtils.isRotationUnlocked(activity)) {
                        if (getLastOrientation(activity) == 90) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (getLastOrientation(activity) == 270) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (getLastOrientation(activity) == 180) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            } else {
                if (activity != null) {
                    setLastOrientation(activity, -1);
                }
            }
        }
    }

    /**
     * Returns the stored value so callers can chain it.
     */
    public static int setLastOrientation(BaseActivity activity, int orientation) {
        activity.lastOrientation = orientation;
        return orientation;
    }

    public static int getLastOrientation(BaseActivity activity) {
        return activity.lastOrientation;
    }

}
