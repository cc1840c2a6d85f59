/*
 * Reads iCatch camera settings through the shared Api8Manager property client into a Device's
 * parameter info and into the SDK-wide setting table. loadingSettingCapability must run first: it
 * fills the option arrays for clip length, exposure and auto-off with the values the camera
 * supports. loadingSettingItems then stores each current value as its index in those arrays.
 * Setting-table items are matched to camera properties by turning each item's key into an int
 * code.
 */
package app.camera.router;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.CommandResult;
import com.icatchtek.control.customer.ICatchCameraProperty;

import java.util.List;

import app.soc.SettingItem;
import util.ByteUtils;

/** Settings of iCatch cameras: the setting table's items are camera properties by their hex code. */
public class CameraSettingRouter extends AbsDeviceSettingRouter {

    public CameraSettingRouter(Context context) {
        super(context);
    }

    /** Option arrays of the clip length, exposure and auto-off setters: the values the camera accepts (null: none). */
    @Override
    public void loadingSettingCapability(Device dev) {
        DeviceParamInfo p = dev.params;
        // Options and labels are the same array, so the labels shown are the raw property values
        // as text.
        p.recordFileDurationOptions = p.recordFileDurationLabels = options(55077);
        p.movieExposureOptions = p.movieExposureLabels = options(55075);
        p.autoPowerOffDurationOptions = p.autoPowerOffDurationLabels = options(55073);
    }

    /**
     * Keeps the camera's order, so supported values [10, 30, 60] give {"10", "30", "60"}; an empty
     * list returns null, so the setting has no options.
     */
    private static String[] options(int code) {
        List<Integer> values = Api8Manager.getInstance().propertyClient.getSupportedPropertyValues(code);
        String[] options = new String[values.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(values.get(i));
        }
        return options.length > 0 ? options : null;
    }

    /** Reads each supported item's property (items with options keep the option index). */
    @Override
    public CommandResult loadingSettingItems(Device dev) {
        ICatchCameraProperty property = Api8Manager.getInstance().propertyClient;
        DeviceParamInfo p = dev.params;
        // The current value is looked up as text in the options; what indexOf gives for a missing
        // value or a null array is decided by DeviceParamInfo.
        p.recordFileDuration = DeviceParamInfo.indexOf(p.recordFileDurationOptions, property.getCurrentPropertyValue(55077));
        p.movieExposure = DeviceParamInfo.indexOf(p.movieExposureOptions, property.getCurrentPropertyValue(55075));
        p.autoPowerOffDuration = DeviceParamInfo.indexOf(p.autoPowerOffDurationOptions, property.getCurrentPropertyValue(55073));
        for (SettingItem item : DalterexSDK.settingTable.items.values()) {
            // Items whose code the camera does not support keep their previous value.
            int code = ByteUtils.toInt(item.key);
            if (property.isPropertySupported(code)) {
                int value = property.getCurrentPropertyValue(code);
                // With options, the value becomes the index of the current value's text; without
                // options, it is the raw property value.
                item.value = item.options != null ? DeviceParamInfo.indexOf(item.options, String.valueOf(value)) : value;
            }
        }
        // The only result returned is a new default CommandResult, so failed reads are not
        // reported through it.
        return new CommandResult();
    }

    @Override
    public void updateLabels(Device dev) {
    }
}
