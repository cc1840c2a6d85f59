/*
 * Holds the live state of a connected camera in public fields, with predicates that each compare
 * sdcardState against one code so callers can ask by name. Both storage states start at 99,
 * gpsStatus at -99 and both battery values at -1 until something sets them.
 */
package com.dalterex.app.core.modules.camera.model;

/** Live state of a connected camera. sdcardState: 0 ok, 2 unplugged, 4 inserted, 12 needs format, 13 formatting, 99 error. */
public class DeviceStatus {
    public boolean isConnected;
    public int sdcardState = 99;
    public int emmcState = 99;
    public int gpsStatus = -99;
    public String[] gpsSignalArray;
    public boolean hasTireInfo;
    public boolean hasShowRecDuration;
    public boolean isCanDeleteFile = true;
    public int batteryCapactiy = -1;
    public String workMode;
    private int batteryStatus = -1;

    public boolean isStorageOk() {
        return sdcardState == 0;
    }

    public boolean isStorageCanWork() {
        // Code 4 counts as workable here, while isStorageOk accepts only 0.
        return sdcardState == 0 || sdcardState == 4;
    }

    public boolean isTFUnPlugin() {
        return sdcardState == 2;
    }

    public boolean isTFExpNeedFormat() {
        return sdcardState == 12;
    }

    public boolean isTFSlowNeedFormat() {
        return sdcardState == 14;
    }

    public boolean isTFCardFullNoRec() {
        return sdcardState == 15;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setBatteryCapactiy(int batteryCapactiy) {
        this.batteryCapactiy = batteryCapactiy;
    }
}
