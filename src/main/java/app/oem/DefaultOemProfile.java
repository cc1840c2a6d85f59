/*
 * Overrides two OemProfile flags: isFeatureEnabled returns false and isDefaultBehavior returns
 * true.
 */
package app.oem;

import profile.OemProfile;

public class DefaultOemProfile extends OemProfile {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isDefaultBehavior() {
        return true;
    }
}
