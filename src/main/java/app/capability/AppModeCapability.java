package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;

/** Capability set of the app flavours feichang and mgdvrpro (the common set). */
public class AppModeCapability extends DeviceCapability {
    public AppModeCapability(Device device) {
        super(device);
    }
}
