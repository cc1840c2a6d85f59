package com.dalterex.app.core.fw.msg;

/** EventBus message about the phone: an id and its parameter. */
public class PhoneEventBusMsg {

    public int msgId;
    public Object param;

    public PhoneEventBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}
