package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;

/** Capability set of the app flavour pioneer (the common set). */
public class DeviceFeatures extends DeviceCapability {
    public DeviceFeatures(Device device) {
        super(device);
    }
}
