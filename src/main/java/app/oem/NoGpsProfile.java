/*
 * OemProfile variant where isFeatureEnabled and isFeatureAvailable both return false; everything
 * else is inherited.
 */
package app.oem;

import profile.OemProfile;

public class NoGpsProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isFeatureAvailable() {
        return false;
    }
}
