package com.dalterex.app.core.fw.msg;

/** EventBus message about the config: an id and its parameter. */
public class ConfigEBusMsg {

    public int msgId;
    public Object param;

    public ConfigEBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}
