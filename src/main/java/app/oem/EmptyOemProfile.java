/*
 * Subclasses OemProfile with no overrides, so it behaves exactly like the base class.
 */
package app.oem;

import profile.OemProfile;

public class EmptyOemProfile extends OemProfile {
}
