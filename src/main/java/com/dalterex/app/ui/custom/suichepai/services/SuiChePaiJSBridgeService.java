/*
 * Supplies a web bridge whose message handler writes each incoming message's action and body to
 * the log, and nothing more.
 */
package com.dalterex.app.ui.custom.suichepai.services;

import android.app.Activity;

import com.dalterex.base.fw.web.jsbridge.CommonJSBridge;
import com.dalterex.base.fw.web.jsbridge.JSBridge;
import com.dalterex.base.fw.web.jsbridge.JsDispatcher;

import org.json.JSONObject;

import services.JSBridgeService;
import util.Logger;

/** The suichepai page bridge: takes the pages' JSON messages ({"action", "body"}). */
public class SuiChePaiJSBridgeService implements JSBridgeService {

    @Override
    public JSBridge getSuiChePaiJSBridge(Activity activity, JsDispatcher dispatcher) {
        // An anonymous CommonJSBridge; only onMessage is overridden.
        return new CommonJSBridge(activity, dispatcher) {
            @Override
            public void onMessage(JSONObject data) {
                // Messages are logged under the "SuiChePaiJSBridge" tag and get no reply.
                Logger.info("SuiChePaiJSBridge", getAction(data) + ": " + getBody(data));
            }
        };
    }
}
