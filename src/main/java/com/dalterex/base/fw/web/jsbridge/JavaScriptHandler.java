/*
 * Deprecated bridge that parses each posted message into a JsData and routes it to one of three
 * handlers by the msgID in its head. Acknowledgements and unknown IDs are dropped. Any exception,
 * including one thrown inside a handler, is logged with the raw message and not rethrown.
 */
package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import util.Logger;

@Deprecated
public class JavaScriptHandler extends JSBridge {
    public static final String TAG = "JavaScriptHandler";
    public final WebView webView;

    public JavaScriptHandler(Activity activity, WebView webView, JsDispatcher dispatcher) {
        super(activity, dispatcher);
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void postMessage(String rawData) {
        try {
            JsData requestData = new JsData(rawData);
            //跳转到京东
            if (requestData.isRequest("ACTIVATE_THIRD_APP")) {
                new ThirdPartyAppLauncher().launch(activity, requestData);
            }
            //跳转站内页面处理
            else if (requestData.isRequest("ACTIVATE_INNER_VIEW")) {
                new InnerViewHandler().handle(activity, requestData);
            }
            //获取APP数据
            else if (requestData.isRequest("GET_APP_DATA")) {
                new AppDataHandler().handle(dispatcher, requestData);
            }
        } catch (Exception e) {
            Logger.error(TAG, "commWebInvokeAppJavascriptInterface(): " + rawData, e);
        }
    }
}
