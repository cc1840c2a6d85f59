package app.camera.router;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.CommandResult;
import com.icatchtek.control.customer.ICatchCameraProperty;

import app.soc.SettingItem;
import util.ByteUtils;

/** Settings of iCatch cameras: the setting table's items are camera properties by their hex code. */
public class CameraSettingRouter extends AbsDeviceSettingRouter {

    public CameraSettingRouter(Context context) {
        super(context);
    }

    /** Reads each supported item's property (items with options keep the option index). */
    @Override
    public CommandResult loadingSettingItems(Device dev) {
        ICatchCameraProperty property = Api8Manager.getInstance().propertyClient;
        for (SettingItem item : DalterexSDK.settingTable.items.values()) {
            int code = ByteUtils.toInt(item.key);
            if (property.isPropertySupported(code)) {
                int value = property.getCurrentPropertyValue(code);
                item.value = item.options != null ? DeviceParamInfo.indexOf(item.options, String.valueOf(value)) : value;
            }
        }
        return new CommandResult();
    }

    @Override
    public void updateLabels(Device dev) {
    }
}
