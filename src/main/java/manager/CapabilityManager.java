package manager;

import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.GoPlusSPDetector;
import app.capability.DeviceCapability;

/** Gives the capability set (which features and settings apply) of a device. */
public class CapabilityManager {

    private static final CapabilityManager instance = new CapabilityManager();

    public static CapabilityManager getInstance() {
        return instance;
    }

    public DeviceCapability getCapability(Device device) {
        return GoPlusSPDetector.detectCapability(device);
    }
}
