package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;

import com.xiaojinzi.component.impl.Router;

/** ACTIVATE_INNER_VIEW: opens the app page whose router url the page names in params.url. */
public class InnerViewHandler {

    public void handle(Activity activity, JsData requestData) {
        Router.with(activity).url(requestData.params.optString("url")).forward();
    }
}
