/*
 * OemProfile variant where isFeatureEnabled returns false and isDeviceSupported returns false for
 * every device, null included, because the argument is never read.
 */
package app.oem;

import com.dalterex.app.core.modules.camera.model.Device;

import profile.OemProfile;

public class NoDeviceAuthProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isDeviceSupported(Device device) {
        return false;
    }
}
