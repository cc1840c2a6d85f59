/*
 * Fills a setting table with seven fixed entries, each mapping an integer key to a SettingItem
 * that carries a numeric command string and a label resource. No entry depends on the device
 * passed in.
 */
package app.camera.setting;

import app.soc.SettingItem;
import app.soc.SettingTable;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

/**
 * 通用OEM机器扩充命令
 */

public class GeneralSettingTable extends SettingTable {


    public GeneralSettingTable(Device device) {
        super(device);
        // fillEntries runs right after super(device), so the entries exist as soon as the
        // constructor returns.
        fillEntries();
    }

    public void fillEntries() {
        items.put(222, new SettingItem("19017", 9000, 0, R.string.setting_table_name_video_osd_item, -1));
        items.put(12, new SettingItem("19018", 9000, 1, R.string.setting_table_name_ver_flip, -1));
        items.put(21, new SettingItem("19019", 9000, 1, R.string.setting_table_name_startup_voice, -1));
        items.put(58, new SettingItem("19021", 9000, 1, R.string.setting_table_name_osd_altitude, -1));
        items.put(34, new SettingItem("19022", 9000, 1, R.string.setting_table_name_voice_ctrl, R.string.setting_table_name_voice_ctrl_hit));
        items.put(238, new SettingItem("19023", 9000, 0, R.string.setting_table_name_timezone, -1));

        items.put(46998346, new SettingItem("19024", 9000, 5, R.string.label_ky_plate_num, -1));
    }

}
