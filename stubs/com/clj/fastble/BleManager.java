// Stand-in for FastBLE's BleManager: the devices in range (put there by a run or test), connections, and reads/writes of a connected device's values.
package com.clj.fastble;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    /** The devices a scan finds. */
    public final List<BleDevice> inRange = new CopyOnWriteArrayList<>();
    private final Map<BleDevice, BleGattCallback> connected = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Reports each device in range to callback.onScanning. */
    public void scan(BleScanCallback callback) {
        for (BleDevice device : inRange) {
            callback.onScanning(device);
        }
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        if (inRange.contains(device)) {
            connected.put(device, callback);
            callback.onConnectSuccess(device);
        } else {
            callback.onConnectFail(device);
        }
    }

    public void disconnect(BleDevice device) {
        BleGattCallback callback = connected.remove(device);
        if (callback != null) {
            callback.onDisConnected(device);
        }
    }

    /** The connected device's values (empty when not connected). */
    public Map<String, Integer> read(BleDevice device) {
        return connected.containsKey(device) ? new HashMap<>(device.values) : new HashMap<>();
    }

    /** Sets one value of the connected device; false when it is not connected. */
    public boolean write(BleDevice device, String name, int value) {
        if (!connected.containsKey(device)) {
            return false;
        }
        device.values.put(name, value);
        return true;
    }
}
