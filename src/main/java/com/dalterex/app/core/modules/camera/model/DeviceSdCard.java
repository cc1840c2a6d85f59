package com.dalterex.app.core.modules.camera.model;

/** One storage of the camera (type "1" TF card, "0" EMMC). */
public class DeviceSdCard {
    public String name;
    public String index;
    public String type;
    public long sdCapacity;
    public long sdFree;
    public long sdUsed;

    /** 0 when the storage works. */
    public int getStatus(Device device) {
        return "0".equals(type) ? device.status.emmcState : device.status.sdcardState;
    }
}
