/*
 * Connects a WebView to native code in both directions. The constructor registers a bridge object
 * under an interface name, both chosen by the SDK's appMode, and submitData calls a named
 * JavaScript function with one string argument, posted to the view. release must be called when
 * the page goes away; after it, queued calls are skipped and the interface is removed.
 */
package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.json.JSONObject;

import util.Logger;

import services.JSBridgeService;

public class WebViewJsDispatcher implements JsDispatcher {

    public final Activity activity;
    public final WebView webView;
    /**
     * Holds only the most recently posted call. Earlier calls stay queued, which is why
     * submitDataToJs also checks released.
     */
    public Runnable pendingRunnable;
    private boolean released;
    public final String interfaceName;

    public WebViewJsDispatcher(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        interfaceName = getInterfaceName(url);
        webView.addJavascriptInterface(createJsBridge(url), interfaceName);
    }

    @Override
    public void submitData(String action, String data) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        pendingRunnable = () -> submitDataToJs(action, data);
        if (webView != null) {
            webView.post(pendingRunnable);
        }
    }

    private void submitDataToJs(String action, String data) {
        // For action cb and data {"a":1} this yields javascript:cb("{\"a\":1}"); null data is
        // passed as the string "null".
        String jsString = String.format("javascript:%s(%s)", action, JSONObject.quote(String.valueOf(data)));
        Logger.debug("JavaScripDispatcher", "submitDataToJS:" + jsString);
        if (webView != null && !released) {
            webView.evaluateJavascript(jsString, null);
        }
    }

    /**
     * Uses the service-provided bridge when appMode matches and the service is registered;
     * otherwise it falls back to JavaScriptHandler.
     */
    public final JSBridge createJsBridge(String url) {
        if (DalterexSDK.appMode == AppMode.suichepai) {
            JSBridgeService service = ServiceManager.get(JSBridgeService.class);
            if (service != null) {
                return service.getSuiChePaiJSBridge(activity, this);
            }
        }
        return new JavaScriptHandler(activity, webView, this);
    }

    public void release() {
        released = true;
        webView.removeCallbacks(pendingRunnable);
        pendingRunnable = null;
        webView.removeJavascriptInterface(interfaceName);
    }

    public final String getInterfaceName(String url) {
        String interfaceName;
        if (DalterexSDK.appMode == AppMode.suichepai) {
            interfaceName = "android";
        } else {
            interfaceName = "DalterexJavaScriptHandler";
        }
        return interfaceName;
    }
}
