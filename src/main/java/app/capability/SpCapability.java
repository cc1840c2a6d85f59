package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;

/** Capability set of the LIANGCAI cameras (the common set). */
public class SpCapability extends DeviceCapability {
    public SpCapability(Device device) {
        super(device);
    }
}
