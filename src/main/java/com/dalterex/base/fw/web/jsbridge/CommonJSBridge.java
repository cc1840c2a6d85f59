/*
 * Base bridge for messages that web pages post. A non-empty string is parsed as a JSON object and
 * handed to the subclass's onMessage, and any parse error or exception from onMessage is only
 * logged.
 */
package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import util.Logger;

public abstract class CommonJSBridge extends JSBridge {

    public CommonJSBridge(Activity activity, JsDispatcher dispatcher) {
        super(activity, dispatcher);
    }

    @Override
    @JavascriptInterface
    public void postMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Logger.debug("CommonJSBridge", message);
            onMessage(new JSONObject(message));
        } catch (Exception e) {
            Logger.error("CommonJSBridge", e);
        }
    }

    /**
     * optString returns an empty string, not null, when the key is absent or null.
     */
    public String getAction(@NonNull JSONObject data) {
        return data.optString("action");
    }

    public String getBody(@NonNull JSONObject data) {
        return data.optString("body");
    }

    public abstract void onMessage(JSONObject data);
}
