package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/** Object the page calls as window.NAME.postMessage(message); answers go back through the dispatcher. */
public abstract class JSBridge {
    public final Activity activity;
    public final JsDispatcher dispatcher;

    public JSBridge(Activity activity, JsDispatcher dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
    }

    @JavascriptInterface
    public abstract void postMessage(String message);
}
