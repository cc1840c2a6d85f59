package com.dalterex.libs.transport.model;

/** Result of one command sent to a camera. code 0 is success; errorCode carries the device's or transport's error. */
public class CommandResult {
    public int code;
    public int errorCode;
    public String content;
    public Object data;
    /** The device the command was for. */
    public Object target;
    public Object device;

    public CommandResult() {
    }

    public CommandResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0 && errorCode == 0;
    }
}
