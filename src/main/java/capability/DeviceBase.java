/*
 * Holds a device and the feature flags that screens read about it. Each flag is a public field
 * with a default, which subclasses or callers change, and supportsEdog answers false at this
 * level.
 */
package capability;

import com.dalterex.app.core.modules.camera.model.Device;

/** Feature flags of a device; subclasses switch them on per app flavour or model. */
public class DeviceBase {
    public Device device;
    public boolean modeFeatureEnabled;
    public boolean standardFeatureEnabled;
    public boolean nonHaloFeatureEnabled;
    /**
     * Only four flags start true, the nonMk and nonPapagoGroup pairs; all others, nonHalo
     * included, start false.
     */
    public boolean nonMkFeatureEnabled = true;
    public boolean nonMkExtraFeatureEnabled = true;
    public boolean papagoGroupFeatureEnabled;
    public boolean nonPapagoGroupFeatureEnabled = true;
    public boolean nonPapagoGroupExtraFeatureEnabled = true;
    public boolean supportPlayback;
    public boolean supportMic;
    public boolean supportSettings;
    public boolean supportGps;
    public boolean timelapseRecModeSupported;
    public boolean timelapseRecDurationSupported;
    public boolean timelapseRecFrameRateSupported;
    public boolean wideDynamicSupported;

    public DeviceBase(Device device) {
        this.device = device;
    }

    /**
     * The base answer is false; subclasses may override it.
     */
    public boolean supportsEdog() {
        return false;
    }
}
