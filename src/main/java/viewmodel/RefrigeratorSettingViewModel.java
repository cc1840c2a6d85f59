package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState;

/** The refrigerator settings: temperature unit, the user's name for the device, reset. */
public class RefrigeratorSettingViewModel extends ViewModel {
    private final RefrigeratorLink link = RefrigeratorLink.INSTANCE;

    public LiveData<RefrigeratorState> unitState() {
        return link.state;
    }

    public LiveData<String> nameChanges() {
        return link.name;
    }

    public String deviceName() {
        return link.name.getValue();
    }

    public void rename(String name) {
        link.rename(name);
    }

    /** 0 = Celsius, 1 = Fahrenheit. */
    public void setUnit(int unit) {
        link.write("unit", unit);
    }

    /** Confirms the reset: the refrigerator resets, then its state is shown as it reports it. */
    public void confirm() {
        link.write("reset", 1);
    }
}
