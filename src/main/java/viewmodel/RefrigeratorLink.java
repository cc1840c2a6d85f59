package viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState;

import ble.BleNameResult;
import util.Logger;

import java.util.Map;

/** The refrigerator session the screens share: its BLE link (through FastBLE), its state and the user's name for it. */
final class RefrigeratorLink implements BleGattCallback {
    static final RefrigeratorLink INSTANCE = new RefrigeratorLink();
    final MutableLiveData<BleDevice> connectedDevice = new MutableLiveData<>();
    final MutableLiveData<RefrigeratorState> state = new MutableLiveData<>();
    final MutableLiveData<String> name = new MutableLiveData<>();
    private boolean connecting;

    /** Scans and connects the device with this MAC address, or the first one found when mac is null. */
    void connect(String mac) {
        BleManager.getInstance().scan(device -> {
            if (!connecting && connectedDevice.getValue() == null && (mac == null || mac.equals(device.getMac()))) {
                connecting = true;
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

    /** Sets one of the connected refrigerator's values, then shows what it reports. */
    void write(String key, int value) {
        BleDevice device = connectedDevice.getValue();
        if (device != null && BleManager.getInstance().write(device, key, value)) {
            refresh(device);
        }
    }

    /** Reads the refrigerator's values: flags as 0/1, unit 0 = °C / 1 = °F, temperatures in that unit, voltage in 0.1 V. */
    private void refresh(BleDevice device) {
        Map<String, Integer> v = BleManager.getInstance().read(device);
        RefrigeratorState s = new RefrigeratorState();
        s.unitStr = v.getOrDefault("unit", 0) == 1 ? "°F" : "°C";
        s.voltage = v.getOrDefault("voltage", 0) / 10f;
        s.isSingleBox = v.getOrDefault("zones", 1) == 1;
        s.powerOn = v.getOrDefault("power", 0) == 1;
        s.lock = v.getOrDefault("lock", 0) == 1;
        s.workMode = v.getOrDefault("mode", 0);
        s.batteryProtect = v.getOrDefault("battery", 0);
        s.leftSetTemp = v.getOrDefault("leftSet", 0);
        s.rightSetTemp = v.getOrDefault("rightSet", 0);
        s.tempRange = new Pair<>(v.getOrDefault("minTemp", 0), v.getOrDefault("maxTemp", 0));
        s.leftSetTempText = s.leftSetTemp + " " + s.unitStr;
        s.rightSetTempText = s.rightSetTemp + " " + s.unitStr;
        s.leftRealTempText = v.getOrDefault("leftTemp", 0) + " " + s.unitStr;
        s.rightRealTempText = v.getOrDefault("rightTemp", 0) + " " + s.unitStr;
        s.minTempStr = s.tempRange.first + " " + s.unitStr;
        s.maxTempStr = s.tempRange.second + " " + s.unitStr;
        state.postValue(s);
    }

    @Override
    public void onConnectSuccess(BleDevice device) {
        setConnected(device, true);
        connecting = false;
        refresh(device);
    }

    @Override
    public void onConnectFail(BleDevice device) {
        connecting = false;
        Logger.log("RefrigeratorLink", "connect failed: " + device.getMac());
    }

    @Override
    public void onDisConnected(BleDevice device) {
        state.postValue(null);
        setConnected(device, false);
    }

    private void setConnected(BleDevice device, boolean connected) {
        connectedDevice.setValue(connected ? device : null);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").postValue(new BleDeviceConnectState(device, connected));
    }
}
