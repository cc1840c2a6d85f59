package com.dalterex.app.core.modules.msger.service;

import android.content.Context;
import android.os.Build;

import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;

import static com.dalterex.app.core.modules.cloud.service.CloudService.json;
import static com.dalterex.app.core.modules.cloud.service.CloudService.request;

/** Messages and feedback with the cloud. */
public class MsgerService extends AbsService {

    public FeedbackNao feedbackNao;
    public boolean terminalInfoPushed = false;

    public MsgerService(Context context) {
        super(context);
    }

    /** Reports this phone and app (model, OS, app version, language) to the cloud in the background, once unless forced. */
    public void asyncPushTerminalInfos(boolean force) {
        if (terminalInfoPushed && !force) {
            return;
        }
        terminalInfoPushed = true;
        new Thread(() -> request("/api/terminal/info", json("imei", PhoneService.getImei(), "model", Build.MODEL,
                "os", Build.VERSION.RELEASE, "appVersion", ConfigMgr.appInfo.appVersion,
                "lang", ConfigMgr.appInfo.curLocale.toString())), "push-terminal").start();
    }

    @Override
    public void init() {
        feedbackNao = new FeedbackNao();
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
