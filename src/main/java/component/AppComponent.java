package component;

import android.app.Activity;
import android.text.TextUtils;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.base.ui.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import manager.CapabilityManager;

/** The app's top-level holder: starts and releases the SDK modules and keeps app-wide state. */
public class AppComponent {

    private static final AppComponent instance = new AppComponent();

    /** The app mode picked in the test tool (empty in normal builds). */
    public static String testToolSelectAppMode;
    /** The device the camera service is working with. */
    public static Device device;

    public MyApplication app;
    public Activity activity;
    public final CapabilityManager capabilityMgr = CapabilityManager.getInstance();
    public final Features features = new Features();
    public final Config config = new Config();
    public final Manager manager = new Manager();
    public final DeviceStates deviceStates = new DeviceStates();
    public final BootRepository bootRepository = new BootRepository();
    private boolean initFinished = false;

    public static AppComponent getInstance() {
        return instance;
    }

    /** Builds the SDK modules; in the test tool the chosen app mode applies and is remembered. */
    public void initModules() {
        if (!TextUtils.isEmpty(testToolSelectAppMode)) {
            DalterexSDK.appMode = AppMode.valueOf(testToolSelectAppMode);
            PreferenceStore.put("app_last_testtool_model_tagstring", testToolSelectAppMode);
        }
        DalterexSDK.init(app);
    }

    public void startModules() {
        DalterexSDK.start();
        initFinished = true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void release() {
        initFinished = false;
        DalterexSDK.release();
    }

    public static class Feature {
        public final boolean enabled;

        public Feature(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** App features switched on in this build. */
    public static class Features {
        public final Feature parkAlbum = new Feature(true);

        public boolean isTplEnabled() {
            return true;
        }

        public boolean isSpeedEnabled() {
            return true;
        }
    }

    public static class Config {
        public final PlayerSettings playerSettings = new PlayerSettings();
    }

    /** What the video player offers: playback speed and zoom. */
    public static class PlayerSettings {
        public boolean supportsSpeed() {
            return true;
        }

        public boolean isScaleEnabled() {
            return true;
        }
    }

    public static class Manager {
        public final StatsModule statsModule = new StatsModule();
    }

    /** Usage statistics; this build collects none, so starting only notes the start time. */
    public static class StatsModule {
        public long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }
    }

    public static class DeviceState {
        public boolean enabled = true;
    }

    /** Per-device state kept for the session. */
    public static class DeviceStates {
        private final Map<Device, DeviceState> states = new HashMap<>();

        public synchronized DeviceState getState(Device dev) {
            DeviceState state = states.get(dev);
            if (state == null) {
                state = new DeviceState();
                states.put(dev, state);
            }
            return state;
        }
    }

    /** Boot-screen ads stored from the cloud. */
    public static class BootRepository {
        /** A stored boot screen valid now whose image is downloaded, or null. */
        public AppBootScreen hasSplashNeedShow() {
            long now = System.currentTimeMillis();
            for (AppBootScreen screen : DalterexSDK.daoSession.getAppBootScreenDao().queryBuilder()
                    .where(AppBootScreenDao.Properties.StartTime.le(now), AppBootScreenDao.Properties.EndTime.ge(now)).list()) {
                if (screen.adResLocalPath != null && new File(screen.adResLocalPath).exists()) {
                    return screen;
                }
            }
            return null;
        }
    }
}
