package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's network state: Wi-Fi connection and the SSID it is joined to. */
public class NetworkMgr {

    public ConnectivityManager netConnMgr;
    public WifiManager wifiMgr;

    public NetworkMgr(Context context) {
        netConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiConnected() {
        NetworkInfo info = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** SSID of the joined Wi-Fi without quotes, or null when none is known. */
    public String getValidConnectedSsid() {
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return info.getSSID().replace("\"", "");
    }
}
