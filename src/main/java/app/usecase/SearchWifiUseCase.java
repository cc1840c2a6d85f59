/*
 * Scans for Wi-Fi networks and delivers, once per startSearch, the results sorted by signal
 * strength and filtered by SSID. The constructor registers a receiver for scan-result broadcasts,
 * so dispose must be called to unregister it. startSearch stores the callback and starts a scan;
 * the receiver builds the list, invokes the callback and then clears it, so later broadcasts are
 * ignored until the next startSearch.
 */
package app.usecase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dalterex.app.core.modules.base.model.VWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.Logger;

import func.Callback;

import lists.ListUtils;

import app.base.UseCase;

public class SearchWifiUseCase extends UseCase<List<VWifiInfo>> {

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Lowercased SSIDs; an empty list accepts every network.
     */
    private final List<String> ssidFilters = new ArrayList<>();
    private Callback<List<VWifiInfo>> callback;

    @SuppressLint("MissingPermission")
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (disposed) {
                return;
            }
            boolean isSuccess = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            List<ScanResult> results = wifiManager.getScanResults();

            Logger.info("SearchWifiUseCase", "onReceive: " + results.size() + " " + isSuccess);
            // An empty result returns without calling back, so the callback stays pending for a
            // later broadcast.
            if (ListUtils.isEmpty(results)) {
                return;
            }
            // Strongest first: a level of -40 sorts before -70.
            Collections.sort(results, (r1, r2) -> r2.level - r1.level);
            List<VWifiInfo> devList = new ArrayList<>();
            for (ScanResult sr : results) {
                // Entries without SSID or BSSID are dropped, and the lowercase comparison lets
                // "Cam_01" match a filter "cam_01".
                if (!TextUtils.isEmpty(sr.SSID) && !TextUtils.isEmpty(sr.BSSID)
                        && (ssidFilters.isEmpty()
                        || ListUtils.contains(ssidFilters, sr.SSID.toLowerCase()))) {
                    VWifiInfo wifiInfo = new VWifiInfo(sr);
                    devList.add(wifiInfo);
                }
            }
            if (null != callback) {
                callback.invoke(devList);
                // Cleared so one startSearch yields exactly one callback.
                callback = null;
            }
        }
    };

    public SearchWifiUseCase(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // register BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(scanReceiver, filter);
    }

    @Override
    public void dispose() {
        super.dispose();
        callback = null;
        context.unregisterReceiver(scanReceiver);
    }


    public void startSearch(Callback<List<VWifiInfo>> callback) {
        if (disposed) {
            return;
        }
        this.callback = callback;
        boolean isSuccess = wifiManager.startScan();
        // A failed start is only logged; the callback stays set and may still fire on a later scan
        // broadcast.
        if (!isSuccess) {
            Logger.info("SearchWifiUseCase", "扫描失败");
        }
    }

    /**
     * Replaces the earlier filters; passing null clears them so every network is accepted.
     */
    public void setSsidFilters(String... ssids) {
        ssidFilters.clear();
        if (null != ssids) {
            for (String ssid : ssids) {
                ssidFilters.add(ssid.toLowerCase());
            }
        }
    }
}
