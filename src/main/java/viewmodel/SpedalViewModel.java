package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterex.app.core.modules.camera.model.Device;

/** The tire screen: the warning shown (a string resource id, -1 for none) and the tire the user picked. */
public class SpedalViewModel extends ViewModel {
    private final MutableLiveData<Integer> warningLevel = new MutableLiveData<>(-1);
    public Device selectedDevice;

    public MutableLiveData<Integer> warningLevel() {
        return warningLevel;
    }
}
