package com.dalterex.app.core.fw.msg;

/** A general EventBus message: an id and up to two parameters. */
public class EventBusMsg {

    public int msgId;
    public Object param;
    public Object param2;

    public EventBusMsg(int msgId) {
        this.msgId = msgId;
    }

    public EventBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }

    public EventBusMsg(int msgId, Object param, Object param2) {
        this.msgId = msgId;
        this.param = param;
        this.param2 = param2;
    }
}
