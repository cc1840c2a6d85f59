package com.dalterex.app.core.fw.msg;

/** EventBus message about the user: an id and its parameter. */
public class UserEBusMsg<T> {

    public int msgId;
    public T param;

    public UserEBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}
