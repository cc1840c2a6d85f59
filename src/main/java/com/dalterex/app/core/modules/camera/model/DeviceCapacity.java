package com.dalterex.app.core.modules.camera.model;

/** What the camera can do, mostly from its capability string (one digit per feature). */
public class DeviceCapacity {
    public String devCapabilityStr;
    public int gps;
    public int cameraParkAlbum;
    public int canLockVideo;
    public int cannotDeleteLockVideo = -1;
    public int snapScreen;
    public int playbackType;
    public int snapshot;
    public int wifiInfoModify;
    public int copyFile;
    public int videoDownType;
    public int settingTranslate;
    public boolean isNeedStopRecWhenMicSwitch = true;
    public int mediaFormat;
    public int videoWidth;
    public int videoHeight;
    public int videoFps;
    public int mediaRearFormat;
    public int videoRearWidth;
    public int videoRearHeight;
    public int videoRearFps;

    /** wifiInfoModify: 0 name and password, 1 neither, 2 password only, 3 name only. */
    public boolean isSupportModifyWifiName() {
        return wifiInfoModify == 0 || wifiInfoModify == 3;
    }

    public boolean isSupportModifyWifiPwd() {
        return wifiInfoModify == 0 || wifiInfoModify == 2;
    }
}
