/*
 * Forwards setting work to a DeviceCapability chosen by GoPlusSPDetector on first use and kept for
 * this router's lifetime, whatever device later calls pass. loadingSettingCapability runs the base
 * class, loads capabilities, then refreshes labels.
 */
package app.camera;

import android.content.Context;

import app.capability.DeviceCapability;

import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

public class GoPlusSettingRouter extends AbsDeviceSettingRouter {

    public boolean loadingItems = false;
    public DeviceCapability capability;

    public GoPlusSettingRouter(Context context) {
        super(context);
    }

    public DeviceCapability getCapability(Device device) {
        if(capability != null) {
            return capability;
        }
        // The detector's ssid cache may return the same object other routers already hold.
        capability = GoPlusSPDetector.detectCapability(device);
        return capability;
    }

    /**
     * 加载设备的支持的特性和功能
     */
    @Override
    public void loadingSettingCapability(Device device) {
        super.loadingSettingCapability(device);
        getCapability(device).loadCapability(device);
        updateLabels(device);
    }

    /**
     * 加载设置项
     */
    @Override
    public CommandResult loadingSettingItems(Device device) {
        // A call made while items are still loading gets an empty CommandResult instead of
        // starting a second load.
        if(loadingItems) {
            return new CommandResult();
        }
        loadingItems = true;
        super.loadingSettingItems(device);
        CommandResult result = getCapability(device).loadSettingItems(device);
        loadingItems = false;
        return result;
    }

    @Override
    public void updateLabels(Device device) {
        getCapability(device).updateLabels(device);
    }
}
