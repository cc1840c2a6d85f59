/*
 * Wraps a bridge message of the form {head, params} and tests whether it is a request with a given
 * msgID.
 */
package com.dalterex.base.fw.web.jsbridge;

import org.json.JSONObject;

import util.Logger;

public class JsData {
    public static final String TAG = "JsData";
    public String transIdKey = "transID";
    public String msgIdKey = "msgID";
    public String isAckKey = "isAck";
    public String needAckKey = "needAck";

    /**
     * Malformed JSON or absent keys leave head or params null instead of throwing.
     */
    public JsData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            head = json.optJSONObject("head");
            params = json.optJSONObject("params");
        } catch (Exception e) {
        }
    }

    public JSONObject head;
    public JSONObject params;

    /**
     * True only when head.isAck is false or missing and head.msgID equals msgID. A null head
     * throws inside the try, so the result is false.
     */
    public boolean isRequest(String msgID) {
        try {
            return !head.optBoolean(isAckKey) && head.optString(msgIdKey).equals(msgID);
        } catch (Exception e) {
            Logger.warn(TAG, "RequestData.isRequest() ", e);
        }
        return false;
    }

    @Override
    public String toString() {
        try {
            JSONObject response = new JSONObject();
            response.put("head", head);
            response.put("params", params);
            return response.toString();
        } catch (Exception e) {
            Logger.warn(TAG, "RequestData.toString() ", e);
        }
        return "{}";
    }
}
