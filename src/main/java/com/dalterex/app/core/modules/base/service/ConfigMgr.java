/*
 * Loads or creates the one settings row at construction, fills the shared AppInfo with the
 * package's version name, and applies the chosen locale to the given context. The language tag and
 * the cloud URL come from key/value preferences, not from the settings row. The static methods
 * read them without an instance, so the language can be set before any ConfigMgr exists. Changes
 * to the row go through setTimeFormat, which saves it at once.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.base.model.ConfigInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** App settings: the persisted ConfigInfo row, the language and the cloud base URL. */
public class ConfigMgr {

    public static final String KEY_LANGUAGE = "app_language_tagstring";
    public static final String KEY_CLOUD_URL = "cloud_base_url_tagstring";

    /**
     * Static and shared, so every ConfigMgr and the static locale code write into this one object.
     */
    public static AppInfo appInfo = new AppInfo();

    public Context context;
    public ConfigInfoDao configDao;
    public ConfigInfo config;

    public ConfigMgr(Context context) {
        this.context = context;
        // DalterexSDK.daoSession must already be set up before this constructor runs.
        configDao = DalterexSDK.daoSession.getConfigInfoDao();
        List<ConfigInfo> rows = configDao.loadAll();
        // Only the first row is ever used. On a fresh install an all-default row is inserted, so
        // config is never null after construction.
        if (rows.isEmpty()) {
            config = new ConfigInfo();
            configDao.insert(config);
        } else {
            config = rows.get(0);
        }
        try {
            // If the package lookup fails, the version becomes empty rather than keeping an
            // earlier value.
            appInfo.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appInfo.appVersion = "";
        }
        updateAppLocale();
    }

    /** Base URL of the cloud server (account, feedback, messages, updates, boot screen). */
    public static String getCloudUrl() {
        // Returns the given default whenever nothing is stored under KEY_CLOUD_URL.
        return PreferenceStore.getString(KEY_CLOUD_URL, "http://localhost:8090");
    }

    /** The chosen language (preference), else the system one, applied to the given context. */
    public static void initLanguageForSplash(Context context) {
        String lang = PreferenceStore.getString(KEY_LANGUAGE, "");
        // An empty stored tag means following the system. For example, a stored "de" gives the
        // German locale through forLanguageTag, while "" takes the system configuration's locale.
        appInfo.curLocale = TextUtils.isEmpty(lang)
                ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(lang);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(appInfo.curLocale);
        // Writes the locale into this context's Resources, so later string lookups through it use
        // the chosen language.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public void updateAppLocale() {
        initLanguageForSplash(context);
    }

    /**
     * These are the offered choices only. setTimeFormat accepts any string, not just these.
     */
    public List<String> getTimeFormates() {
        return Arrays.asList("yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Saves at once, so each change costs one database write.
     */
    public void setTimeFormat(String timeFormat) {
        config.timeFormat = timeFormat;
        configDao.save(config);
    }
}
