package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.clj.fastble.data.BleDevice;
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState;

/**
 * The refrigerator home screen: connection, the device's state (delivered while not paused), the zone shown,
 * and the user's commands, which need a connected, powered-on and unlocked device.
 */
public class RefrigeratorViewModel extends ViewModel {
    public enum UiMessage { NotConnected, NotPoweredOn, NotUnlocked }

    public final String TAG = "RefrigeratorViewModel";
    private final RefrigeratorLink link = RefrigeratorLink.INSTANCE;
    public final LiveData<BleDevice> connectedDevice = link.connectedDevice;
    public final LiveData<String> titleUpdates = link.name;
    public final MutableLiveData<Boolean> bindRequest = new MutableLiveData<>();
    public final MediatorLiveData<RefrigeratorState> state = new MediatorLiveData<>();
    /** True for the left zone; unset or false shows the right one. */
    public final MutableLiveData<Boolean> leftSelected = new MutableLiveData<>();
    public final MutableLiveData<UiMessage> messages = new MutableLiveData<>();
    private final Observer<RefrigeratorState> forward = state::setValue;

    public String getTitle() {
        return link.name.getValue();
    }

    public void setDeviceName(String name) {
        link.name.setValue(name);
    }

    /** Scans for and connects the device with this MAC address (any refrigerator when null). */
    public void connect(String mac) {
        link.connect(mac);
    }

    public void disconnect() {
        link.disconnect();
    }

    /** A new connection asks to bind the device to the app under the user's name. */
    public void onDeviceConnected() {
        bindRequest.setValue(true);
    }

    /** Binds under the name handed to the screen, else under the connected device's own name. */
    public void requestBind() {
        String name = link.name.getValue();
        link.rename(name != null ? name : link.connectedDevice.getValue().getName());
        bindRequest.setValue(false);
    }

    public void pauseUpdates() {
        state.removeSource(link.state);
    }

    public void resumeUpdates() {
        state.addSource(link.state, forward);
    }

    public void selectLeft() {
        leftSelected.setValue(true);
    }

    public void selectRight() {
        leftSelected.setValue(false);
    }

    public boolean isPowerOff() {
        return link.state.getValue() != null && !link.state.getValue().powerOn;
    }

    public boolean isLocked() {
        return link.state.getValue() != null && link.state.getValue().lock;
    }

    public void togglePower() {
        RefrigeratorState s = editable(false, true);
        if (s != null) {
            link.write("power", s.powerOn ? 0 : 1);
        }
    }

    public void toggleLock() {
        RefrigeratorState s = editable(true, false);
        if (s != null) {
            link.write("lock", s.lock ? 0 : 1);
        }
    }

    public void toggleEcoMode() {
        RefrigeratorState s = editable(true, true);
        if (s != null) {
            link.write("mode", s.workMode == 0 ? 1 : 0);
        }
    }

    /** 0, 1 or 2: the battery protection level. */
    public void selectCycle(int level) {
        RefrigeratorState s = editable(true, true);
        if (s != null) {
            link.write("battery", level);
        }
    }

    public void setLeftTemp(int temp) {
        RefrigeratorState s = editable(true, true);
        if (s != null) {
            link.write("leftSet", temp);
        }
    }

    public void setRightTemp(int temp) {
        RefrigeratorState s = editable(true, true);
        if (s != null) {
            link.write("rightSet", temp);
        }
    }

    /** The state to change, or null after posting why it cannot be changed now. */
    private RefrigeratorState editable(boolean needPower, boolean needUnlock) {
        RefrigeratorState s = link.state.getValue();
        if (link.connectedDevice.getValue() == null || s == null) {
            messages.setValue(UiMessage.NotConnected);
        } else if (needPower && !s.powerOn) {
            messages.setValue(UiMessage.NotPoweredOn);
        } else if (needUnlock && s.lock) {
            messages.setValue(UiMessage.NotUnlocked);
        } else {
            return s;
        }
        return null;
    }
}
