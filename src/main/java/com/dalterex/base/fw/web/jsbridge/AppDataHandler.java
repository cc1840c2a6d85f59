package com.dalterex.base.fw.web.jsbridge;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import org.json.JSONObject;

import util.Logger;

/**
 * GET_APP_DATA: answers the request as an ack (same head, isAck true) whose params hold the app's version, mode
 * and language, to the page function that the request names in params.callback.
 */
public class AppDataHandler {

    public void handle(JsDispatcher dispatcher, JsData requestData) {
        try {
            requestData.head.put(requestData.isAckKey, true);
            String callback = requestData.params == null ? null : requestData.params.optString("callback");
            requestData.params = new JSONObject().put("appVersion", ConfigMgr.appInfo.appVersion)
                    .put("appMode", DalterexSDK.appMode.name()).put("lang", ConfigMgr.appInfo.curLocale.toString());
            dispatcher.submitData(callback, requestData.toString());
        } catch (Exception e) {
            Logger.warn("AppDataHandler", "GET_APP_DATA", e);
        }
    }
}
