package com.dalterex.app.ui.activity.fragment.custom;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.lorvara.config.CameraSettingHolder;
import app.soc.SettingItem;

/** The AI page of KAIYI cameras: the items of group 9100 in the camera's own table. */
public class SettingAiKaiyiFragment extends SettingSecondPageFragment {

    public SettingAiKaiyiFragment setup(CameraSettingActivity activity, Device device) {
        super.setup(activity, device, new SettingItem("setting.kaiyi.ai", 9100, R.string.setting_table_ai_setting, -1),
                groupItems(device, 9100));
        return this;
    }

    /** The items of the group in the KAIYI camera's own setting table. */
    public static Map<Integer, SettingItem> groupItems(Device device, int groupId) {
        Map<Integer, SettingItem> items = new LinkedHashMap<>();
        for (Map.Entry<Integer, SettingItem> entry : ((CameraSettingHolder) device.cmdMap).settingTable.items.entrySet()) {
            if (entry.getValue().groupId == groupId) {
                items.put(entry.getKey(), entry.getValue());
            }
        }
        return items;
    }
}
