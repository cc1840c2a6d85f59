package com.dalterex.app.core.fw.msg;

/** EventBus message about the camera: an id and its parameter. */
public class CameraEBusMsg<T> {

    public int msgId;
    public T param;

    public CameraEBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}
