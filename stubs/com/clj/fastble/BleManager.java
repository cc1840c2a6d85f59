// Stand-in for FastBLE's BleManager: a Bluetooth stack with no device in range (a scan finds nothing, a connect fails).
package com.clj.fastble;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Reports each device found to callback.onScanning; none is ever in range here. */
    public void scan(BleScanCallback callback) {
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onConnectFail(device);
    }

    /** Nothing is ever connected here, so there is nothing to close. */
    public void disconnect(BleDevice device) {
    }
}
