package profile;

import com.dalterex.app.core.modules.camera.model.Device;

/** One brand's answers for a feature; subclasses override what differs from these defaults. */
public abstract class OemProfile {

    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean isFeatureAvailable() {
        return true;
    }

    public boolean isDeviceSupported(Device device) {
        return true;
    }

    public boolean isDefaultBehavior() {
        return false;
    }
}
