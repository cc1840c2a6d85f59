/*
 * Runs application start-up in three steps, logged as the first, second and third: preInit resets
 * a non-default font scale, installs the crash handler, sets the full-screen flag, prepares toasts
 * and sets the VM policy; init gives the shared component the application and builds its modules;
 * postInit starts the share helper, the stats module and the map SDK, then the remaining modules,
 * and finally loads the error-text tables. The crash handler's exit callback reaches the
 * application through the static getApp helper.
 */
package app.startup;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import util.Logger;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.ui.fw.crash.CrashHandler;
import com.dalterex.base.ui.MyApplication;

import util.FileUtils2;

import component.AppComponent;

import app.toast.ToastUtils;

import helper.ScreenUtils;
import v8.ShareManager;

public class AppInitializer {

    public MyApplication app;

    public AppInitializer(MyApplication myApplication) {
        this.app = myApplication;
    }

    public void preInit() {
        Logger.w("UiResInit", "[start] do first step init. ");
        initResources();
        initCrashHandler();
        initScreenMode();
        ToastUtils.init(app);
        // On Android N and later a default-built VM policy is installed, which enables no checks
        // and replaces any VM policy set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        Logger.w("UiResInit", "[end] do first step init. ");
    }

    public void init() {
        Logger.w("UiResInit", "[start] do second step init. ");
        // The application is set on the shared component before initModules runs; postInit later
        // starts these same modules.
        AppComponent.getInstance().app = MyApplication.getInstance();
        AppComponent.getInstance().initModules();
        Logger.w("UiResInit", "[end] do second step init. ");
    }

    public void postInit() {
        Logger.w("UiResInit", "[start] do third step init. ");
        initDebug();
        // Services start before startModules; initStats reads the component's manager, which must
        // already exist from init.
        initServices();
        AppComponent.getInstance().startModules();
        // The error tables are loaded last, using the locale configured by then; translate needs
        // them loaded first.
        ErrCodeTranslator.loadErrorStrings(app);
        Logger.w("UiResInit", "[end] do third step init. ");
    }

    public final void initResources() {
        Resources res = app.getResources();
        Configuration config = res.getConfiguration();
        // Any scale other than 1.0, for example 1.3, replaces the whole configuration with a
        // default one, not just the font scale, so the app's text ignores the system font size
        // setting.
        if (config.fontScale != 1.0f) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }

    public void initScreenMode() {
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(MyApplication.getAppContext());
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Long side over short side
        float screenRatio = Math.max((float) width, (float) height) / Math.min((float) width, (float) height);
        // 17/9 is about 1.889; a 1080x2340 screen gives 2340/1080 ≈ 2.17 and sets the flag, while
        // 1080x1920 gives 1.78 and leaves it unchanged. The flag is never set back to false here.
        float fullScreenRadio = 17.0f / 9.0f;

        if (screenRatio >= fullScreenRadio) {
            PhoneService.IS_FULL_SCREEN = true;
        }
    }

    public final void initShareUtils() {
        long logTimeStampt = System.currentTimeMillis();
        long whenStart = System.currentTimeMillis();
        ShareManager.getInstance().init(MyApplication.getAppContext());
        Logger.w("UiResInit", "ShareUtils.init cost = " + (System.currentTimeMillis() - whenStart));
    }

    public final void initServices() {
        initPlaceholder();
        initShareUtils();
        initStats();
        initBaiduMap();
    }

    /**
     * Static accessor used by the crash callback to reach the application of the enclosing
     * initializer.
     */
    public static MyApplication getApp(AppInitializer initializer) {
        return initializer.app;
    }

    public final void initDebug() {
        boolean isDebug = DalterexSDK.IS_DEBUG;
    }

    public void initBaiduMap() {
        // The map SDK is set up later on the main thread through its handler. The stored privacy
        // choice defaults to true when nothing is saved, and it is passed before initialize is
        // called.
        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean privacyAgreed = PreferenceStore.getBoolean("baidu_map_agreeprivacy_tagboolean", Boolean.TRUE).booleanValue();
                SDKInitializer.setAgreePrivacy(MyApplication.getAppContext(), privacyAgreed);
                SDKInitializer.initialize(MyApplication.getAppContext());
                SDKInitializer.setCoordType(CoordType.BD09LL);
            }
        });
    }

    public final void initStats() {
        AppComponent.getInstance().manager.statsModule.start();
    }

    public final void initPlaceholder() {
    }

    public void initCrashHandler() {
        // onCrashInfo logs the crash text and processes the log folder; onExit asks the
        // application to exit.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.create(app, new CrashHandler.Callback() {
            @Override
            public void onCrashInfo(String errInfo) {
                Logger.w("UiResInit", errInfo);
                FileUtils2.handleFolder(Logger.FolderPath);
            }

            @Override
            public void onExit() {
                getApp(AppInitializer.this).exitApp();
            }
        }));
    }

}
