package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;

/** Capability set of the app flavours peztio and navycrest (the common set). */
public class SettingRouter extends DeviceCapability {
    public SettingRouter(Device device) {
        super(device);
    }
}
