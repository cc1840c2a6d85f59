package com.dalterex.base.fw.web.jsbridge;

/** Sends data to the page: calls the page's JavaScript function named action with data. */
public interface JsDispatcher {
    void submitData(String action, String data);
}
