package services;

import android.app.Activity;

import com.dalterex.base.fw.web.jsbridge.JSBridge;
import com.dalterex.base.fw.web.jsbridge.JsDispatcher;

/** Router service that gives the suichepai build its page bridge. */
public interface JSBridgeService {
    JSBridge getSuiChePaiJSBridge(Activity activity, JsDispatcher dispatcher);
}
