/*
 * Sets the DeviceBase feature flags for one device at construction, starting from enabled defaults
 * and adjusting them by the device's sp, its model and the global app mode; it also overrides
 * supportsEdog.
 */
package app.camera.handler;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import capability.DeviceBase;

import util.StringUtils;

import app.oem.OemUtils;

public class ModeDeviceConfig  extends DeviceBase
{
    public ModeDeviceConfig(Device dev)
    {
        super(dev);
        modeFeatureEnabled = true;
        standardFeatureEnabled = true;
        this.nonHaloFeatureEnabled = true;
        // isEmpty guards against a null sp; only an exact, case-sensitive match clears this flag.
        if(!StringUtils.isEmpty(dev.sp) && dev.sp.equals("HALO")){
            this.nonHaloFeatureEnabled = false;
        }
        if(DalterexSDK.appMode == AppMode.onreal) {
            modeFeatureEnabled = false;
            standardFeatureEnabled = !OemUtils.spMatchesAny(dev, "NELLO_SPECIAL");
            // The model is upper-cased, so "mk3" clears both nonMk flags; this check runs only in
            // this app mode.
            if(!StringUtils.isEmpty(dev.model) && dev.model.toUpperCase().startsWith("MK")){
                nonMkFeatureEnabled = false;
                nonMkExtraFeatureEnabled = false;
            }
        }else if(DalterexSDK.appMode == AppMode.papago || AppMode.gocam == DalterexSDK.appMode
                || DalterexSDK.appMode == AppMode.gosafe) {
            papagoGroupFeatureEnabled = true;
            nonPapagoGroupFeatureEnabled = false;
            nonPapagoGroupExtraFeatureEnabled = false;
        }else if(DalterexSDK.appMode == AppMode.looking){
            modeFeatureEnabled = false;
            standardFeatureEnabled = false;
        }else if(DalterexSDK.appMode == AppMode.motocam){
            modeFeatureEnabled = false;
        }else if(DalterexSDK.appMode == AppMode.skycamm){
            modeFeatureEnabled = false;
        }
    }

    @Override
    public boolean supportsEdog() {
        // True only for an exact sp match with a non-empty edogModel; every other device returns
        // false.
        if("ROADRAY".equals(this.device.sp)) {
            return !StringUtils.isEmpty(this.device.edogModel);
        }
        return false;
    }
}
