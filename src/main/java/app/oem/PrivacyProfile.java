/*
 * OemProfile variant whose isFeatureEnabled returns true; everything else is inherited.
 */
package app.oem;

import profile.OemProfile;

public class PrivacyProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }
}
