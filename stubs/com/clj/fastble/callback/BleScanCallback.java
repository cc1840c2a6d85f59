// Stand-in for FastBLE's BleScanCallback: told of each device a scan finds.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleScanCallback {
    void onScanning(BleDevice device);
}
