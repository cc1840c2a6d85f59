/*
 * Holds the SDK's global state in static fields and the modules in an insertion-ordered map keyed
 * by name. init must come first: it opens the database, sets storage paths and config, registers
 * eight modules and then calls each one's init. start runs the delayed inits and registers each
 * module with EventBus. release unregisters each module and destroys it. Modules reach each other
 * through getModule, by name or by class.
 */
package com.dalterex.app.core.modules.base;

import android.content.Context;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.cloud.service.CloudService;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.core.modules.update.service.UpdateService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.LinkedHashMap;
import java.util.Map;

import app.db2.AppDaoMaster;
import app.db2.DaoSession;
import app.soc.SettingTable;

/** Entry of the SDK: app mode, database session, settings and the modules (services) by class and name. */
public class DalterexSDK {

    public static boolean IS_DEBUG = false;
    public static AppMode appMode = AppMode.papago;
    public static AccountType accountType = new AccountType();
    public static SettingTable settingTable;
    public static ConfigMgr configMgr;
    public static DaoSession daoSession;

    private static Context context;
    /**
     * LinkedHashMap keeps put order, so every loop visits phone, account, camera, album, msger,
     * update, cloud and then ll.
     */
    private static final Map<String, AbsService> modules = new LinkedHashMap<>();

    /** Which kinds of cloud account the app offers. */
    public static class AccountType {
        public boolean phone = false;
        public boolean email = true;

        /**
         * With the defaults (phone false, email true) login is supported but phone-and-email is
         * not.
         */
        public boolean isSupportLogin() {
            return phone || email;
        }

        public boolean isSupportPhoneAndEmail() {
            return phone && email;
        }
    }

    /** Opens the database, loads the config and builds and inits every module. */
    public static void init(Context ctx) {
        // Stores the application context rather than the caller's, since a static field keeps it
        // for the app's lifetime.
        context = ctx.getApplicationContext();
        // Opens or creates "dalterex.db" for writing and keeps one session, shared through
        // daoSession.
        daoSession = new AppDaoMaster(new AppDaoMaster.SchemaOpenHelper(context, "dalterex.db") {
        }.getWritableDb()).newSession();
        StorageMgr.reInitGlobalPath(context);
        configMgr = new ConfigMgr(context);
        // Clearing first means a repeated init replaces every module with a fresh instance under
        // the same names.
        modules.clear();
        modules.put("module_phone", new PhoneService(context));
        modules.put("module_account", new AccountService(context));
        modules.put("module_camera", new CameraService(context));
        modules.put("module_album", new AlbumService(context));
        modules.put("module_msger", new MsgerService(context));
        modules.put("module_update", new UpdateService(context));
        modules.put("module_cloud", new CloudService(context));
        modules.put("module_ll", new LlService(context));
        // Every module is in the map before any init runs, so an init can look up a later module,
        // though that module's init has not run yet.
        for (AbsService module : modules.values()) {
            module.init();
        }
    }

    /** Second stage: delayed init of every module, then their event subscriptions. */
    public static void start() {
        for (AbsService module : modules.values()) {
            // Each module finishes initDelay, initInnerDelay and registration before the next
            // module starts.
            module.initDelay();
            module.initInnerDelay();
            try {
                // register throws for a module with no subscriber methods; catching it lets the
                // remaining modules still start.
                EventBus.getDefault().register(module);
            } catch (EventBusException e) {
                // the module has no @Subscribe methods
            }
        }
    }

    public static void release() {
        for (AbsService module : modules.values()) {
            // The check skips modules that were never registered because they have no subscribers.
            if (EventBus.getDefault().isRegistered(module)) {
                EventBus.getDefault().unregister(module);
            }
            module.onDestroy();
        }
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getModule(String name) {
        // An unknown name returns null. A wrong type throws ClassCastException only where the
        // caller assigns the result.
        return (T) modules.get(name);
    }

    public static <T> T getModule(Class<T> cls) {
        for (AbsService module : modules.values()) {
            // Returns the first match in registration order, so asking for AbsService gives the
            // phone module; null when nothing matches.
            if (cls.isInstance(module)) {
                return cls.cast(module);
            }
        }
        return null;
    }
}
