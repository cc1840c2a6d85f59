/*
 * Checks, stores and applies versions for the app and the cameras. checkVersion sends the app
 * mode, the app version and each stored device's update model, then saves each returned version as
 * a row. getNewAppVersion and getNewDevVersion later compare those rows with the running versions
 * through TextUtils2.compareVersion. updateDev hands an update to one of four updaters. init must
 * run before these methods because it sets versionDao.
 */
package com.dalterex.app.core.modules.update.service;

import android.content.Context;

import com.dalterex.app.core.fw.db.gdao.VersionDao;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.custom.Mstar833XUpdater;
import com.dalterex.app.core.modules.update.service.custom.MstarV2Updater;
import com.dalterex.app.core.modules.update.service.custom.NormalUpdater;
import com.dalterex.app.core.modules.update.service.custom.ViiUpdater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import listener.UpdateListener;
import text.TextUtils2;

import static com.dalterex.app.core.modules.cloud.service.CloudService.code;
import static com.dalterex.app.core.modules.cloud.service.CloudService.json;
import static com.dalterex.app.core.modules.cloud.service.CloudService.request;

/** Update check: newest app and device firmware versions from the cloud, kept in the database. */
public class UpdateService extends AbsService {

    /**
     * Null until init runs.
     */
    public VersionDao versionDao;
    public final NormalUpdater normalUpdater = new NormalUpdater();
    public final Mstar833XUpdater mstar833XUpdater = new Mstar833XUpdater();
    public final MstarV2Updater mstarV2Updater = new MstarV2Updater();
    public final ViiUpdater viiUpdater = new ViiUpdater();

    public UpdateService(Context context) {
        super(context);
    }

    /** Update model of a device's main firmware: "SP_MODEL" (model alone without an sp). */
    public static String makeUpdateDeviceUmodel(Device device) {
        // For example, sp "NVT" and model "DB-1" give "NVT_DB-1", while a null or empty sp gives
        // "DB-1".
        return device.sp == null || device.sp.isEmpty() ? device.model : device.sp + "_" + device.model;
    }

    public static String makeUpdateEdogUmodel(Device device) {
        // Appends "_EDOG", for example "NVT_DB-1_EDOG"; getNewDevVersion uses these suffixed
        // models to tell edog and radar packages apart from main firmware.
        return makeUpdateDeviceUmodel(device) + "_EDOG";
    }

    public static String makeUpdateRadarUmodel(Device device) {
        return makeUpdateDeviceUmodel(device) + "_RADAR";
    }

    public static List<String> makeUpdateMultipleModel(Device device) {
        return null;
    }

    /** Uploads version's firmware to the device through its family's updater; listener hears the progress and result. */
    public boolean updateDev(Device device, Version version, UpdateListener listener) {
        // The checks run in this order: soc "vii", then "sigmastar" (both ignoring case), then
        // devType 1, and otherwise the normal updater. A "vii" device with devType 1 still goes to
        // viiUpdater.
        if ("vii".equalsIgnoreCase(device.soc)) {
            return viiUpdater.updateDev(device, version, listener);
        }
        if ("sigmastar".equalsIgnoreCase(device.soc)) {
            return mstarV2Updater.updateDev(device, version, listener);
        }
        if (device.devType == 1) {
            return mstar833XUpdater.updateDev(device, version, listener);
        }
        return normalUpdater.updateDev(device, version, listener);
    }

    /** Asks the cloud for the newest versions of the app and of the known devices and stores them. */
    public void checkVersion(boolean force) {
        JSONArray models = new JSONArray();
        // Only each device's main update model is sent; the edog and radar models are not listed
        // here.
        for (Device dev : DalterexSDK.daoSession.getDeviceDao().loadAll()) {
            models.put(makeUpdateDeviceUmodel(dev));
        }
        JSONObject rsp = request("/api/update/check", json("app", DalterexSDK.appMode.name(),
                "appVersion", ConfigMgr.appInfo.appVersion, "models", models, "force", force));
        if (code(rsp) != 0) {
            return;
        }
        JSONArray arr = rsp.optJSONArray("data");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Looking up an existing row by model and version makes a repeated check update that
            // row instead of adding another.
            Version v = versionDao.queryBuilder().where(VersionDao.Properties.Model.eq(o.optString("model")),
                    VersionDao.Properties.Version.eq(o.optString("version"))).unique();
            if (v == null) {
                v = new Version();
            }
            // Every field is overwritten from the reply, with missing keys read as 0 or an empty
            // string; localPath is not touched, so a stored local path survives the refresh.
            v.category = o.optInt("category");
            v.model = o.optString("model");
            v.version = o.optString("version");
            v.size = o.optLong("size");
            v.des = o.optString("des");
            v.downloadPath = o.optString("downloadPath");
            v.md5 = o.optString("md5");
            v.resp = o.optInt("resp");
            v.suggest = o.optInt("suggest");
            versionDao.save(v);
        }
    }

    /** The newest stored app version if it is newer than the running one, or null. */
    public Version getNewAppVersion() {
        Version newest = null;
        for (Version v : versionDao.queryBuilder().where(VersionDao.Properties.Category.eq(0)).list()) {
            // The first comparison is against the running app version, so only rows that compare
            // newer count, and each later row must beat the current pick.
            if (TextUtils2.compareVersion(v.version, newest == null ? ConfigMgr.appInfo.appVersion : newest.version) > 0) {
                newest = v;
            }
        }
        return newest;
    }

    /** Stored firmware versions newer than what the given devices run. */
    public List<Version> getNewDevVersion(List<Device> devices) {
        List<Version> result = new ArrayList<>();
        for (Device dev : devices) {
            // All device-version rows are read again for each device; two devices with the same
            // update model each add the same matching row to the result.
            for (Version v : versionDao.queryBuilder().where(VersionDao.Properties.Category.notEq(0)).list()) {
                // A row's model matches at most one of the three models. cur is null when the row
                // belongs to another device or the device reports no version for that part, and
                // such a row is skipped.
                String cur = v.model.equals(makeUpdateEdogUmodel(dev)) ? dev.edogVersion
                        : v.model.equals(makeUpdateRadarUmodel(dev)) ? dev.radarVersion
                        : v.model.equals(makeUpdateDeviceUmodel(dev)) ? dev.version : null;
                if (cur != null && TextUtils2.compareVersion(v.version, cur) > 0) {
                    result.add(v);
                }
            }
        }
        return result;
    }

    @Override
    public void init() {
        versionDao = DalterexSDK.daoSession.getVersionDao();
    }

    @Override
    public void initDelay() {
        // Runs a non-forced check on its own thread during delayed init.
        new Thread(() -> checkVersion(false), "update-check").start();
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
    }
}
