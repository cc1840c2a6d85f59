// Stand-in for FastBLE's BleDevice: a BLE device (its MAC address and name) and the values it keeps, by name (no first-commit code names its byte format).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleDevice {
    private final BluetoothDevice device;
    /** What the device keeps and reports, changed by BleManager.write. */
    public final Map<String, Integer> values = new ConcurrentHashMap<>();

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The MAC address. */
    public String getMac() {
        return device.getAddress();
    }

    /** The advertised name. */
    public String getName() {
        return device.getName();
    }
}
