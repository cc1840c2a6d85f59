/*
 * OemProfile variant where isFeatureEnabled returns true but isDeviceSupported returns false for
 * every device, because the argument is never read.
 */
package app.oem;

import com.dalterex.app.core.modules.camera.model.Device;

import profile.OemProfile;

public class NoDeviceSupportProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public boolean isDeviceSupported(Device device) {
        return false;
    }
}
