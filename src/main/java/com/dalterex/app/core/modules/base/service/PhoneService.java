package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;

/** Facts about the phone: screen shape, identity, model and its network. */
public class PhoneService extends AbsService {

    public static boolean IS_FULL_SCREEN = false;

    public NetworkMgr netMgr;
    public LocMgr locMgr;

    public PhoneService(Context context) {
        super(context);
    }

    /** A stable per-device id (ANDROID_ID; apps may no longer read the IMEI). */
    public static String getImei() {
        return Settings.Secure.getString(DalterexSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSystemVerInfo() {
        return Build.MODEL;
    }

    @Override
    public void init() {
        netMgr = new NetworkMgr(context);
        locMgr = new LocMgr(context);
    }

    @Override
    public void initDelay() {
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
    }
}
