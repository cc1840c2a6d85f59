/*
 * OemProfile variant whose isFeatureEnabled returns false; everything else is inherited.
 */
package app.oem;

import profile.OemProfile;

public class NoRecordProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }
}
