package com.dalterex.app.core.fw.msg;

/** EventBus message about the album: an id and its parameter. */
public class AlbumEBusMsg {

    public int msgId;
    public Object param;

    public AlbumEBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}
