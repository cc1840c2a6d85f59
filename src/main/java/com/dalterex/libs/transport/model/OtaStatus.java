package com.dalterex.libs.transport.model;

import org.json.JSONObject;

/** Status of a firmware upload, parsed from the camera's JSON reply {"result": code}. */
public class OtaStatus extends CommandResult {

    public void parse(String response) {
        try {
            errorCode = new JSONObject(response).getInt("result");
        } catch (Exception e) {
            errorCode = -1;
        }
        code = errorCode == 0 ? 0 : -1;
    }
}
