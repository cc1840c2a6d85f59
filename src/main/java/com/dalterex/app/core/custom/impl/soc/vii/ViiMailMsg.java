/*
 * Maps each "msgid" text in a camera mail to the enum constant and its handler type, 3 or 7.
 */
package com.dalterex.app.core.custom.impl.soc.vii;

/** Mails a Vii camera pushes over its socket: the "msgid" text and the handler type (3 album, 7 status). */
public enum ViiMailMsg {
    GPS_RT_DATA("gps", 7),
    GPS_SATELLITE_SIGNAL("gps_signal", 7),
    ADAS_RT_DATA("adas_result", 7),
    SDCARD_STATUS("sdcard", 7),
    BATTERY_STATUS("battery", 7),
    REC_STATUS("rec", 7),
    SENSOR_REC_STATE("sensor_rec", 7),
    MIC_STATUS("mic", 7),
    SENSOR_NUM_CHANGED("sensor_num", 7),
    FILE_DEL("file_del", 3),
    FILE_COPY("file_copy", 3);

    public final String msgId;
    public final int msgType;

    ViiMailMsg(String msgId, int msgType) {
        this.msgId = msgId;
        this.msgType = msgType;
    }

    /**
     * Scans the constants in declaration order, ignoring case. An unknown or null msgId gives
     * null, so callers must check for it.
     */
    public static ViiMailMsg fromMsgId(String msgId) {
        for (ViiMailMsg msg : values()) {
            if (msg.msgId.equalsIgnoreCase(msgId)) {
                return msg;
            }
        }
        return null;
    }
}
