package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.clj.fastble.data.BleDevice;

/** The refrigerator search screen: scans for a refrigerator and connects the first one found. */
public class RefrigeratorSearchViewModel extends ViewModel {
    public LiveData<BleDevice> connectedDevice() {
        return RefrigeratorLink.INSTANCE.connectedDevice;
    }

    /** A new search drops the device connected before when restart is set. */
    public void startScan(boolean restart) {
        if (restart) {
            RefrigeratorLink.INSTANCE.disconnect();
        }
        RefrigeratorLink.INSTANCE.connect(null);
    }
}
