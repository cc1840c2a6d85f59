package com.dalterex.libs.transport.model;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * One command for a camera: cmd is the command text and params its argument text. param and data
 * both hold the caller's raw argument (the handler families read one or the other); a handler may
 * put a complete command into text.
 */
public class Request {
    public Device device;
    public String cmd;
    public String params = "";
    public Object param;
    public Object data;
    public String text;
    public String path;
}
