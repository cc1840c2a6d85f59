/*
 * Pairs a fastble BleDevice with the name read from it; both fields are final and set once by the
 * constructor.
 */
package ble;

import com.clj.fastble.data.BleDevice;

/** A name read from a BLE device. */
public class BleNameResult {
    private final BleDevice device;
    private final String name;

    public BleNameResult(BleDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BleDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }
}
