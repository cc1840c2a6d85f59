/*
 * OemProfile variant whose isFeatureAvailable returns true; everything else is inherited.
 */
package app.oem;

import profile.OemProfile;

public class LowLightProfile extends OemProfile {

    @Override
    public boolean isFeatureAvailable() {
        return true;
    }
}
