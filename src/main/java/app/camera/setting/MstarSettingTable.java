/*
 * Builds the setting table for devices whose command strings are mostly Camera.Menu names,
 * choosing entries by the SDK's app mode and the device model at construction. applyCmdMap adds
 * KAIYI-only entries to two tables: this one and the table of the CameraSettingHolder it receives.
 * applyCmdMap is an instance method, so it always runs after the constructor's fillEntries, and
 * its puts land on top of those entries.
 */
package app.camera.setting;

import app.lorvara.config.CameraSettingHolder;
import app.oem.OemUtils;
import app.cmdmap.CmdMapConfig;
import app.soc.SettingItem;
import app.soc.SettingTable;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import util.Logger;

public class MstarSettingTable extends SettingTable {

    public final String logTag = "MstarSettingTable";


    public MstarSettingTable(Device device) {
        super(device);
        fillEntries();
    }

    /**
     * Adds KAIYI entries when sp matches, then relabels any CarPlate entry for every device. In
     * the KAIYI case cfgMap must be a CameraSettingHolder, because the cast is unchecked and any
     * other type throws ClassCastException. A second call puts fresh items under the same keys and
     * replaces the earlier ones.
     */
    @Override
    public void applyCmdMap(CmdMapConfig cfgMap) {
        if ("KAIYI".equalsIgnoreCase(device.sp)){
            Logger.w(logTag, "init kaiyi setting .");


            items.put(823019447, new SettingItem("Camera.Menu.Addr",9002, 5, R.string.setting_table_server_addr, -1));
            items.put(823477319, new SettingItem("Camera.Menu.Port",9002, 5, R.string.setting_table_server_port, -1));
            items.put(-242218392, new SettingItem("Camera.Menu.Phone",9002, 5, R.string.qrcode_bind_phone, -1));
            // ai is reused for the second item. The first item is already stored, so reassigning
            // the variable does not touch the map.
            SettingItem ai = new SettingItem("setting.kaiyi.ai", 9002, 6, R.string.setting_table_ai_setting, -1);
            items.put(1951439793, ai);
            ai = new SettingItem("setting.kaiyi.platform", 9002, 6, R.string.setting_table_platform_setting, -1);
            items.put(1381788988, ai);

            // The entries below go into the holder's own table, not into this one.
            Map<Integer, SettingItem> holderItems = ((CameraSettingHolder) cfgMap).settingTable.items;

            //ip配置
            holderItems.put(1468186860, new SettingItem("Camera.Menu.SerialNum", 9002, 5, R.string.label_ky_devicenum, -1));
            holderItems.put(2006336183, new SettingItem("Camera.Menu.DeviceID", 9002, 5, R.string.label_ky_deviceid, -1));
            holderItems.put(778641715, new SettingItem("Camera.Menu.PlateColor", 9002, 5, R.string.label_ky_plate_color, -1));
            holderItems.put(-1523199658, new SettingItem("Camera.Menu.PlateNum", 9002, 5, R.string.label_ky_plate_num, -1));
            holderItems.put(1528341877, new SettingItem("Camera.Menu.MainAddress", 9002, 5, R.string.label_ky_master_addr, -1));
            holderItems.put(888596128, new SettingItem("Camera.Menu.MainPort", 9002, 5, R.string.label_ky_master_port, -1));
            holderItems.put(363509047, new SettingItem("Camera.Menu.MainProtocol", 9002, 5, R.string.label_ky_master_protocol, -1));
            holderItems.put(533605594, new SettingItem("Camera.Menu.SubAddress", 9002, 5, R.string.label_ky_slave_addr, -1));
            holderItems.put(-2116804261, new SettingItem("Camera.Menu.SubPort", 9002, 5, R.string.label_ky_slave_port, -1));
            holderItems.put(-408544654, new SettingItem("Camera.Menu.SubProtocol", 9002, 5, R.string.label_ky_slave_protocol, -1));



        }
        // The key is the hash of the lowercased name camera.menu.carplate. If no entry has that
        // key, get returns null and nothing changes. If one does, its label becomes the
        // plate-number string.
        SettingItem carPlate = items.get("Camera.Menu.CarPlate".toLowerCase().hashCode());
        if(carPlate !=null)
            carPlate.nameRes = R.string.label_ky_plate_num;

    }

    /**
     * Each block is gated on its own, so a device can get any mix of the hour, language and
     * stamp/tire entries. When none of the listed modes match, only the hour entry can appear.
     */
    public void fillEntries() {


        // 12/24小时制
        if (DalterexSDK.appMode != AppMode.papago && DalterexSDK.appMode != AppMode.gosafe) {
            // The two arrays are parallel index for index. Here both hold the same strings, so
            // index 0 is 12H and index 1 is 24H.
            items.put(54, new SettingItem("Camera.Menu.HoursType", 9000, 1, R.string.setting_table_name_24hour, -1, new String[]{"12H", "24H"}, new String[]{"12H", "24H"}));
        }

        // The language list depends on the model: F9 gets three languages, F7N or F8 gets nine,
        // and any other model gets two. All of them use key 230, so only one variant is stored.
        if (OemUtils.isAnyAppMode(AppMode.km99, AppMode.redtiger, AppMode.wolfbox, AppMode.hugologdash)) {

            //语言表
            if (OemUtils.modelMatchesAny(device, "F9")) {
                items.put(230, new SettingItem("Camera.Menu.Language", 9002, 0, R.string.setting_table_name_language, -1, new String[]{"SCHINESE", "ENGLISH", "JAPANESE"}, new String[]{"中文", "English", "日本語"}));
            } else if (OemUtils.modelMatchesAny(device, "F7N", "F8")) {
                // Index 5 pairs SCHINESE with 简体中文. Both arrays must keep the same length and
                // order for their entries to stay matched.
                items.put(230, new SettingItem("Camera.Menu.Language", 9002, 0, R.string.setting_table_name_language, -1, new String[]{"ENGLISH", "FRENCH", "RUSSIAN", "SPANISH", "ITALIAN", "SCHINESE", "JAPANESE", "GERMAN", "TURKISH"}, new String[]{"English", "Français", "Русский", "Español", "Italiano", "简体中文", "日本語", "Deutsch", "Türkçe"}));
            } else {
                items.put(230, new SettingItem("Camera.Menu.Language", 9002, 0, R.string.setting_table_name_language, -1, new String[]{"SCHINESE", "ENGLISH"}, new String[]{"简体中文", "English"}));
            }

        }

        if (OemUtils.isAnyAppMode(AppMode.xbhk, AppMode.theta)) {
            //水印显示设置
            items.put(55, new SettingItem("Camera.Menu.LonLatStamp", 9000, 1, R.string.setting_table_name_osd_longitude, -1));
            items.put(56, new SettingItem("Camera.Menu.AngleStamp", 9000, 1, R.string.setting_table_name_osd_dip, -1));
            items.put(18, new SettingItem("Camera.Menu.SpeedStamp", 9000, 1, R.string.setting_table_name_speed_videowater, -1));
            items.put(57, new SettingItem("Camera.Menu.AzimuthStamp", 9000, 1, R.string.setting_table_name_osd_compass, -1));
            items.put(58, new SettingItem("Camera.Menu.AltitudeStamp", 9000, 1, R.string.setting_table_name_osd_altitude, -1));
            items.put(59, new SettingItem("Camera.Menu.PressureStamp", 9000, 1, R.string.setting_table_name_osd_pressure, -1));

            //支持胎压系统的设置
            items.put(252, new SettingItem("Camera.Menu.PressureUnit", 9005, 0, R.string.setting_table_tire_unit, -1, new String[]{"Bar", "Psi"}, new String[]{"Bar", "Psi"}));
            // The threshold entries pass null instead of an option array, unlike the unit entries
            // around them.
            items.put(253, new SettingItem("Camera.Menu.HighPressureValue", 9005, 0, R.string.setting_table_tire_up_threshold, -1, null));
            items.put(254, new SettingItem("Camera.Menu.LowPressureValue", 9005, 0, R.string.setting_table_tire_low_threshold, -1, null));
            items.put(-1882496130, new SettingItem("Camera.Menu.TireInterchange", 9005, 1, R.string.setting_table_tire_exchange, -1, new String[]{"OFF", "ON"}, new String[]{"OFF", "ON"}));
            items.put(255, new SettingItem("Camera.Menu.TemperatureUnit", 9005, 0, R.string.setting_table_temp_unit, -1, new String[]{"C", "F"}, new String[]{"°C", "°F"}));
            items.put(256, new SettingItem("Camera.Menu.HighTemperatureValue", 9005, 0, R.string.setting_table_temp_up_threshold, -1, null));

            // Nine options, with OFF at index 0 and 30Km at index 1.
            items.put(-542372252, new SettingItem("Camera.Menu.OverspeedAlarm", 9002, 0, R.string.setting_table_overspeed_promp, -1, new String[]{"OFF", "30Km", "40Km", "50Km", "60Km", "80Km", "100Km", "110Km", "120Km"}, new String[]{"OFF", "30Km", "40Km", "50Km", "60Km", "80Km", "100Km", "110Km", "120Km"}));
            // Sixteen options from -7Km to +8Km, so index 7 is 0Km and the range reaches one step
            // further on the plus side.
            items.put(402514802, new SettingItem("Camera.Menu.AdjustSpeed", 9002, 0, R.string.setting_table_speed_adjust, -1, new String[]{"-7Km", "-6Km", "-5Km", "-4Km", "-3Km", "-2Km", "-1Km", "0Km", "+1Km", "+2Km", "+3Km", "+4Km", "+5Km", "+6Km", "+7Km", "+8Km"}, new String[]{"-7Km", "-6Km", "-5Km", "-4Km", "-3Km", "-2Km", "-1Km", "0Km", "+1Km", "+2Km", "+3Km", "+4Km", "+5Km", "+6Km", "+7Km", "+8Km"}));


        }

    }

}
