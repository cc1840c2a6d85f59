/*
 * Fills a setting table with seven fixed entries whose command strings are the numbers 21 through
 * 27 turned to text with String.valueOf. No entry depends on the device.
 */
package app.camera.setting;

import app.soc.SettingItem;
import app.soc.SettingTable;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

public class InfraredSettingTable extends SettingTable {

    public InfraredSettingTable(Device device) {
        super(device);
        fillEntries();
    }

    public void fillEntries() {
        // No option array is passed here, unlike key 251 in the hex command table, which lists
        // OFF, ON and AUTO.
        items.put(251, new SettingItem(String.valueOf(21), 9000, 0, R.string.setting_table_infrared_mode, -1));
        items.put(454, new SettingItem(String.valueOf(22), 9000, 1, R.string.setting_table_secret_snapshot, -1));
        items.put(455, new SettingItem(String.valueOf(23), 9000, 1, R.string.setting_table_infrared_led, -1));
        items.put(13, new SettingItem(String.valueOf(24), 9000, 0, R.string.setting_table_name_video_rotate, -1));
        items.put(50, new SettingItem(String.valueOf(25), 9000, 1, R.string.setting_table_name_cycle_rec, -1));
        items.put(452, new SettingItem(String.valueOf(26), 9000, 1, R.string.setting_table_name_led_switch, -1));
        items.put(456, new SettingItem(String.valueOf(27), 9000, 1, R.string.rec_type_3, -1));
    }

}
