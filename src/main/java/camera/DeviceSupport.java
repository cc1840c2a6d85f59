package camera;

import com.dalterex.app.core.modules.camera.model.Device;

/** Which cameras of the SoC-detected family (devType 2) the app supports. */
public class DeviceSupport {
    /** Supported once the camera reported its SoC. */
    public static boolean isSupported(Device device) {
        return device.soc != null && !device.soc.isEmpty();
    }
}
