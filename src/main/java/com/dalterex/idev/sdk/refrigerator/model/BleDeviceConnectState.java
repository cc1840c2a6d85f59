/*
 * Holder whose two final fields, a fastble BleDevice and its connected flag, are set once in the
 * constructor.
 */
package com.dalterex.idev.sdk.refrigerator.model;

import com.clj.fastble.data.BleDevice;

/** A BLE device's connection change, posted on "ble_device_connect_state". */
public class BleDeviceConnectState {
    public final BleDevice bleDevice;
    public final boolean isConnected;

    public BleDeviceConnectState(BleDevice bleDevice, boolean isConnected) {
        this.bleDevice = bleDevice;
        this.isConnected = isConnected;
    }
}
