package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;

import util.Logger;

/** GET_APP_DATA: this bridge has no way back to the page, so the request is only logged. */
public class AppDataHandler {

    public void handle(Activity activity, JsData requestData) {
        Logger.info("AppDataHandler", "GET_APP_DATA " + requestData.params);
    }
}
