// Stand-in for FastBLE's BleDevice: a scanned BLE device (d() = MAC address, e() = name).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The MAC address. */
    public String d() {
        return device.getAddress();
    }

    /** The advertised name. */
    public String e() {
        return device.getName();
    }
}
