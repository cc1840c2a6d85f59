package viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState;

import ble.BleNameResult;
import util.Logger;

/** The refrigerator session the screens share: its BLE link (through FastBLE), its state and the user's name for it. */
final class RefrigeratorLink implements BleGattCallback {
    static final RefrigeratorLink INSTANCE = new RefrigeratorLink();
    final MutableLiveData<BleDevice> connectedDevice = new MutableLiveData<>();
    final MutableLiveData<RefrigeratorState> state = new MutableLiveData<>();
    final MutableLiveData<String> name = new MutableLiveData<>();

    /** Scans and connects the device with this MAC address, or the first one found when mac is null. */
    void connect(String mac) {
        BleManager.getInstance().scan(device -> {
            if (connectedDevice.getValue() == null && (mac == null || mac.equals(device.d()))) {
                BleManager.getInstance().connect(device, this);
            }
        });
    }

    void disconnect() {
        if (connectedDevice.getValue() != null) {
            BleManager.getInstance().disconnect(connectedDevice.getValue());
        }
    }

    /** Names the device for the user; the app's device list takes the name through "device_name_for_user". */
    void rename(String newName) {
        name.setValue(newName);
        if (connectedDevice.getValue() != null && newName != null) {
            LiveDataBus.INSTANCE.with("device_name_for_user").setValue(new BleNameResult(connectedDevice.getValue(), newName));
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device) {
        setConnected(device, true);
    }

    @Override
    public void onConnectFail(BleDevice device) {
        Logger.log("RefrigeratorLink", "connect failed: " + device.d());
    }

    @Override
    public void onDisConnected(BleDevice device) {
        state.postValue(null);
        setConnected(device, false);
    }

    private void setConnected(BleDevice device, boolean connected) {
        connectedDevice.postValue(connected ? device : null);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").postValue(new BleDeviceConnectState(device, connected));
    }
}
