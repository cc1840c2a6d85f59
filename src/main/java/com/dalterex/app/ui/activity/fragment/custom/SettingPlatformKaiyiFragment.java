/*
 * Builds the platform settings page by passing the parent item for group 9002, and that group's
 * items, to the shared second-page setup.
 */
package com.dalterex.app.ui.activity.fragment.custom;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;

import app.soc.SettingItem;

/** The platform page of KAIYI cameras (server, plate, protocol): the items of group 9002. */
public class SettingPlatformKaiyiFragment extends SettingSecondPageFragment {

    public SettingPlatformKaiyiFragment setup(CameraSettingActivity activity, Device device) {
        // The items come from the shared helper, which filters the camera's setting table by group
        // id and keeps the table's order.
        super.setup(activity, device, new SettingItem("setting.kaiyi.platform", 9002, R.string.setting_table_platform_setting, -1),
                SettingAiKaiyiFragment.groupItems(device, 9002));
        return this;
    }
}
