/*
 * Builds a setting table of hexadecimal command strings whose contents depend on the device's sp
 * and model. GKUVISION devices first get an extra block of entries. Every device then gets the
 * sensitivity, anti, park and infrared entries. FH devices replace the sensitivity entry under the
 * same key and add two more, since a later put with the same key replaces the earlier entry.
 */
package app.camera.setting;

import app.soc.SettingItem;
import app.soc.SettingTable;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

public class HexCmdSettingTable extends SettingTable {


    public HexCmdSettingTable(Device device) {
        super(device);
        fillEntries();
    }

    public void fillEntries() {
        // Calling equalsIgnoreCase on the literal means a null sp simply fails the match instead
        // of throwing.
        if ("GKUVISION".equalsIgnoreCase(device.sp)) {
            items.put(1457549870, new SettingItem("0XD7C6", 9000, 1, R.string.setting_name_rear_flip, -1));
            items.put(1457549871, new SettingItem("0XD7C7", 9000, 1, R.string.setting_table_name_rear_mirror, -1));
            items.put(209, new SettingItem("0XD7C8", 9000, 0, R.string.setting_table_name_speaker_volume, -1,new String[]{"LOW", "MIDDLE", "HIGH"}));//0 1 2
            items.put(1457549873, new SettingItem("0XD7C9", 9000, 0, R.string.setting_name_car_dark, -1,new String[]{"OFF", "ON", "AUTO"}));
            // Only the D500 model gets the 24 and 48 hour parking options. Other GKUVISION models
            // get 12 and 24 under the same key and command.
            if("D500".equalsIgnoreCase(device.model))
                items.put(221, new SettingItem("0XD7C4", 9003, 0, R.string.setting_table_name_parking_mode, -1,new String[]{"OFF", "timelapse record 24hour","timelapse record 48hour","wakeup"}));//0 1 2 3
            else
                items.put(221, new SettingItem("0XD7C4", 9003, 0, R.string.setting_table_name_parking_mode, -1,new String[]{"OFF", "timelapse record 12hour","timelapse record 24hour","wakeup"}));//0 1 2 3

            items.put(1487102573, new SettingItem("0xD7D6", 9000, 0, R.string.setting_name_rear_flip, -1,new String[]{"OFF", "verflip", "hormirror","rotate"}));
            items.put(1457549881, new SettingItem("0XD7CA", 9000, 1, R.string.setting_name_car_plate, -1));
            items.put(1487102569, new SettingItem("0xD7D2", 9000, 1, R.string.setting_table_name_videowater, -1));
            // The 25 labels run from GMT -12 to GMT +12 in one-hour steps, so index 12 is GMT 0
            // and index 20 is GMT +8.
            items.put(1487102572, new SettingItem("0xD7D5", 9000, 0, R.string.setting_table_name_timezone, -1,new String[]{"GMT -12","GMT -11","GMT -10","GMT -9","GMT -8","GMT -7","GMT -6","GMT -5","GMT -4","GMT -3","GMT -2","GMT -1","GMT 0","GMT +1","GMT +2","GMT +3","GMT +4","GMT +5","GMT +6","GMT +7","GMT +8","GMT +9","GMT +10","GMT +11","GMT +12"}));
            items.put(1487102556, new SettingItem("0xD7CD", 9000, 0, R.string.setting_table_name_hourclock, -1,new String[]{"24H", "12H"}));
            items.put(1487102568, new SettingItem("0xD7D1", 9000, 1, R.string.setting_daylight_time, -1));
            items.put(230, new SettingItem("0xD7B5", 9002, 0, R.string.setting_table_name_language, -1));
        }
        // The default order is OFF, HIGH, MIDDLE, LOW. The FH branch below replaces this entry
        // under the same key with LOW and HIGH swapped, so index 1 means HIGH here but LOW on FH
        // devices.
        items.put(202, new SettingItem("0XD7B2", 9002, 0, R.string.setting_table_name_sensor_sensitivity, R.string.setting_table_name_sensor_sensitivity_hit,new String[]{"OFF", "HIGH", "MIDDLE", "LOW"}));
        if("FH".equalsIgnoreCase(device.sp)){
            items.put(202, new SettingItem("0XD7B2", 9002, 0, R.string.setting_table_name_sensor_sensitivity, R.string.setting_table_name_sensor_sensitivity_hit,new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
            items.put(203, new SettingItem("0XD7DB", 9002, 0, R.string.setting_table_name_parking_security, R.string.setting_table_name_parking_security_hit,new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
            // Built before the put because leftText and rightText are set on the object after
            // construction. It reuses the sensor sensitivity label.
            SettingItem voltageProtect = new SettingItem("0xD746", 9002, 4, R.string.setting_table_name_sensor_sensitivity, -1);
            voltageProtect.leftText = "LOW";
            voltageProtect.rightText = "HIGH";
            items.put(1487102077, voltageProtect);
        }
        items.put(20, new SettingItem("0xD724", 9002, 1, R.string.setting_table_name_anti_protect, -1));
        items.put(19, new SettingItem("0XD7B3", 9003, 1, R.string.setting_table_name_park_protect, -1));
        items.put(251, new SettingItem("0XD731", 9002, 0, R.string.setting_table_infrared_mode, -1,new String[]{"OFF", "ON", "AUTO"}));
        // This is put last for every device except GKUVISION ones, which keep their earlier
        // 209 entry.
        if (!"GKUVISION".equalsIgnoreCase(device.sp))
            items.put(209, new SettingItem("0XD7C8", 9000, 0, R.string.setting_table_name_speaker_volume, -1,new String[]{"mute", "low", "mid","high"}));

    }

}
