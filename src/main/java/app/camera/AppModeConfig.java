/*
 * Builds a device's capability flags. Playback, mic and settings are turned on for every device,
 * GPS is added for two app modes, and one app mode turns the mic back off.
 */
package app.camera;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import capability.DeviceBase;

public class AppModeConfig extends DeviceBase {
    public AppModeConfig(Device device) {
        super(device);
        supportPlayback = true;
        supportMic = true;
        supportSettings = true;
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gosafe) {
            supportGps = true;
        }
        // This runs after the defaults above, so in this mode the device ends with the mic off
        // even though it was enabled first.
        if (DalterexSDK.appMode == AppMode.skycamm) {
            supportMic = false;
        }
    }

    public static AppModeConfig create(Device device) {
        return new AppModeConfig(device);
    }
}
