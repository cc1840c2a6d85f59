// Stand-in for FastBLE's BleGattCallback: the outcome of a connect and a later disconnect.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleGattCallback {
    void onConnectSuccess(BleDevice device);

    void onConnectFail(BleDevice device);

    void onDisConnected(BleDevice device);
}
