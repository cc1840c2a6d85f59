/*
 * Builds on DeviceBase for the given device and also marks time-lapse mode, duration, frame rate
 * and wide dynamic support as available.
 */
package app.camera.router;

import com.dalterex.app.core.modules.camera.model.Device;

import capability.DeviceBase;

public class DeviceFeatures extends DeviceBase{

    public DeviceFeatures(Device newDev) {
        super(newDev);

        timelapseRecModeSupported = true;
        timelapseRecDurationSupported = true;
        timelapseRecFrameRateSupported = true;
        wideDynamicSupported = true;
    }


}
