/*
 * Service module for cloud messages and the feedback client. init creates the FeedbackNao, and
 * initDelay starts a background thread that runs syncMessages, which replaces messages with the
 * server's list when the request succeeds. asyncPushTerminalInfos sends phone and app details on
 * its own thread, guarded by terminalInfoPushed. messages is a CopyOnWriteArrayList, so other
 * threads can iterate it while the sync thread changes it.
 */
package com.dalterex.app.core.modules.msger.service;

import android.content.Context;
import android.os.Build;

import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dalterex.app.core.modules.cloud.service.CloudService.code;
import static com.dalterex.app.core.modules.cloud.service.CloudService.json;
import static com.dalterex.app.core.modules.cloud.service.CloudService.request;

/** Messages and feedback with the cloud. */
public class MsgerService extends AbsService {

    public FeedbackNao feedbackNao;
    public boolean terminalInfoPushed = false;
    /** The messages from the cloud, newest as the server orders them. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();

    public MsgerService(Context context) {
        super(context);
    }

    /** Reports this phone and app (model, OS, app version, language) to the cloud in the background, once unless forced. */
    public void asyncPushTerminalInfos(boolean force) {
        if (terminalInfoPushed && !force) {
            return;
        }
        // The flag is set before the request runs and is not reset on failure, so a failed push is
        // repeated only when force is true.
        terminalInfoPushed = true;
        // The reply is ignored; lang here is the full locale string, such as "en_US", not just the
        // language.
        new Thread(() -> request("/api/terminal/info", json("imei", PhoneService.getImei(), "model", Build.MODEL,
                "os", Build.VERSION.RELEASE, "appVersion", ConfigMgr.appInfo.appVersion,
                "lang", ConfigMgr.appInfo.curLocale.toString())), "push-terminal").start();
    }

    @Override
    public void init() {
        feedbackNao = new FeedbackNao();
    }

    /** Fetches the messages for this phone from the cloud into messages. */
    public void syncMessages() {
        JSONObject rsp = request("/api/message/list", json("imei", PhoneService.getImei(),
                "lang", ConfigMgr.appInfo.curLocale.getLanguage()));
        // A failed request or a reply without a data array leaves the old messages in place.
        JSONArray arr = code(rsp) == 0 ? rsp.optJSONArray("data") : null;
        if (arr != null) {
            // Clearing and the adds are separate steps, so a reader can see an empty or partly
            // filled list while the loop runs.
            messages.clear();
        }
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            Message message = new Message();
            message.id = o.optLong("id");
            message.title = o.optString("title");
            message.des = o.optString("des");
            message.time = o.optLong("time");
            messages.add(message);
        }
    }

    @Override
    public void initDelay() {
        new Thread(this::syncMessages, "msg-sync").start();
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
    }
}
