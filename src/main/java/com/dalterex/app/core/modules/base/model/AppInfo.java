package com.dalterex.app.core.modules.base.model;

import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.Locale;

/** Runtime facts about the app: its version name and the locale in use. */
public class AppInfo {

    public String appVersion = "";
    public Locale curLocale = Locale.getDefault();

    public static boolean isNotReleaseVersion() {
        return DalterexSDK.IS_DEBUG;
    }
}
