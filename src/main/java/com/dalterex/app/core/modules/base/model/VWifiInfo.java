package com.dalterex.app.core.modules.base.model;

import android.net.wifi.ScanResult;

/** A Wi-Fi network seen in a scan. */
public class VWifiInfo {

    public String ssid;
    public String bssid;
    public int level;

    public VWifiInfo(ScanResult sr) {
        this.ssid = sr.SSID;
        this.bssid = sr.BSSID;
        this.level = sr.level;
    }
}
