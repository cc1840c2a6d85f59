/*
 * Builds the settings table that SettingTableFactory creates for devType 10, where each
 * SettingItem's first argument is a readable name such as "ir_mode" rather than a numeric code.
 * The constructor calls fillGeneralEntries, which puts the top-level items into the inherited
 * settingMap. It then adds a group item, registers a LinkedHashMap in groupSettingMap under the
 * group's key, fills that map with the items keyed 7000 to 7012, and finally hands it to
 * fillProtocolEntries. fillProtocolEntries adds nothing unless OemUtils matches the device against
 * "PAINUOTE". When it does, it extends settingMap with server and vehicle entries and appends AI
 * sensitivity and speed entries to the same group map.
 */
package app.camera.setting;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.LinkedHashMap;
import java.util.Map;

import app.oem.OemUtils;
import app.soc.SettingItem;
import app.soc.SettingTable;

public class GeneralSettingTable2 extends SettingTable {


    /**
     * Entries are filled after super(device) returns, so the device checked in fillProtocolEntries
     * is whatever the base constructor stored. The returned table is complete without further
     * calls.
     */
    public GeneralSettingTable2(Device device) {
        super(device);
        fillGeneralEntries();
    }


    /**
     * This method is public and final, and it writes its AI entries into the map passed in rather
     * than reading groupSettingMap, so they land in whatever map the caller gives.
     * fillGeneralEntries passes its freshly filled group map, so these entries follow keys 7000 to
     * 7012 in its insertion order. The top-level entries, by contrast, go straight into
     * settingMap.
     */
    public final void fillProtocolEntries(Map<Integer, SettingItem> ai_map) {
        // Every put in this method sits inside this check. For devices that do not match
        // "PAINUOTE", both settingMap and ai_map are left unchanged.
        if (OemUtils.spMatchesAny(device, "PAINUOTE")) {
            // These are seven top-level entries: server address and port, bound phone, plate
            // number and colour, platform protocol, and SIM speed. The first four use 5 as the
            // third argument and the last three use 0.
            settingMap.put(1480014044, new SettingItem("ip_address", 9002, 5,
                    R.string.setting_table_server_addr,
                    -1));

            settingMap.put(1996252313,
                    new SettingItem("ip_port", 9002, 5,
                            R.string.setting_table_server_port,
                            -1));

            settingMap.put(106642798,
                    new SettingItem("phone", 9002, 5,
                            R.string.qrcode_bind_phone,
                            -1));

            settingMap.put(1286174866,
                    new SettingItem("plate_number", 9002, 5,
                            R.string.label_ky_plate_num,
                            -1));

            settingMap.put(-107395846,
                    new SettingItem("plate_color", 9002, 0,
                            R.string.label_ky_plate_color,
                            -1));

            settingMap.put(1380264164,
                    new SettingItem("platform_protocol", 9002,
                            0,
                            R.string.label_platform_protocol,
                            -1));
            settingMap.put(1690690271,
                    new SettingItem("sim_speed", 9002,
                            0,
                            R.string.label_sim_speed,
                            -1));

            // All 26 AI entries below use 9100 and 0, like the calibration and speed children and
            // unlike the enable switches 7007 to 7011 (which use 1) and car width (which uses 7).
            // None of their keys clashes with the 7000 to 7012 range.
            ai_map.put(-258315005, new SettingItem("plw_speed", 9100, 0,
                    R.string.setting_table_adas_plw_speed, -1));
            ai_map.put(27906362, new SettingItem("fcw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_fcw, -1));
            ai_map.put(-22276001, new SettingItem("ldw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_ldw, -1));
            ai_map.put(-732712592, new SettingItem("fmw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_start_warn, -1));
            ai_map.put(-2076444732, new SettingItem("pcw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_pcw, -1));
            ai_map.put(-1765326930, new SettingItem("adas_draw", 9100, 0,
                    R.string.setting_table_ai_adas_render, -1));
            ai_map.put(-846763417, new SettingItem("tdw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_fw, -1));
            ai_map.put(370885875, new SettingItem("dw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_dw, -1));
            ai_map.put(1377441092, new SettingItem("sw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_smoke, -1));
            ai_map.put(-1400850329, new SettingItem("pw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_call, -1));
            ai_map.put(-842201384, new SettingItem("srw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_seatbelt, -1));
            ai_map.put(-614513253, new SettingItem("vrw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_look_down, -1));
            ai_map.put(-1361280016, new SettingItem("rudder_direction", 9100, 0,
                    R.string.setting_table_ai_wheel, -1));
            ai_map.put(-475793575, new SettingItem("dms_draw", 9100, 0,
                    R.string.setting_table_ai_dms_render, -1));
            ai_map.put(938658886, new SettingItem("rcw_sensitivity", 9100, 0,
                    R.string.setting_table_ai_rear_collision, -1));
            ai_map.put(-1651785814, new SettingItem("lca_sensitivity", 9100, 0,
                    R.string.setting_table_ai_lane_change, -1));
            ai_map.put(-367172149, new SettingItem("rdms_draw", 9100, 0,
                    R.string.setting_table_ai_adas_rear_render, -1));
            ai_map.put(1916319534, new SettingItem("rcw_speed", 9100, 0,
                    R.string.setting_table_ai_rear_collision_speed, -1));
            ai_map.put(1825899922, new SettingItem("lca_speed", 9100, 0,
                    R.string.setting_table_ai_lane_change_speed, -1));
            ai_map.put(44220943, new SettingItem("tdw_speed", 9100, 0,
                    R.string.setting_table_ai_fw_speed, -1));
            ai_map.put(-744458853, new SettingItem("dw_speed", 9100, 0,
                    R.string.setting_table_ai_distraction_speed, -1));
            ai_map.put(-372107604, new SettingItem("sw_speed", 9100, 0,
                    R.string.setting_table_ai_smoke_speed, -1));
            ai_map.put(-1305571313, new SettingItem("pw_speed", 9100, 0,
                    R.string.setting_table_ai_call_speed, -1));
            ai_map.put(481216320, new SettingItem("srw_speed", 9100, 0,
                    R.string.setting_table_ai_seatbelt_speed, -1));
            ai_map.put(-646179773, new SettingItem("vrw_speed", 9100, 0,
                    R.string.setting_table_ai_look_down_speed, -1));
            // osw_speed reuses the overspeed prompt label that ComcamSettingTable gives key 459.
            ai_map.put(863909915, new SettingItem("osw_speed", 9100, 0,
                    R.string.setting_table_overspeed_promp, -1));

        }
    }

    /**
     * Puts the fixed top-level entries first, then creates the AI group and its base children. It
     * calls fillProtocolEntries last, so any device-specific AI items come after key 7011 in the
     * group map's iteration order.
     */
    public void fillGeneralEntries() {

        settingMap.put(251,
                new SettingItem("ir_mode",
                        9002,
                        0,
                        R.string.setting_table_infrared_mode,
                        -1));

        // Key 34 is the only entry in this table whose last argument is a hint resource instead of
        // -1.
        settingMap.put(34,
                new SettingItem("voice_control",
                        9002, 0,
                        R.string.setting_table_name_voice_ctrl,
                        R.string.setting_table_name_voice_ctrl_hit));

        settingMap.put(224,
                new SettingItem("speed_unit",
                        9002, 0,
                        R.string.setting_table_name_unit_speed,
                        -1));

        settingMap.put(236,
                new SettingItem("wb",
                        9002,
                        0,
                        R.string.setting_table_name_capture_whitebalance,
                        -1));
        settingMap.put(436,
                new SettingItem("fast_record",
                        9002,
                        0,
                        R.string.setting_name_quick_rec,
                        -1));
        settingMap.put(448,
                new SettingItem("denoise",
                        9002, 1,
                        R.string.setting_table_name_video_jiangzao,
                        -1)
        );

        settingMap.put(240,
                new SettingItem("time_format",
                        9002, 0,
                        R.string.lable_me_time_format,
                        -1));

        settingMap.put(54,
                new SettingItem("hour_type",
                        9002, 1,
                        R.string.setting_table_name_24hour,
                        -1));
        settingMap.put(13,
                new SettingItem("video_flip_mirror",
                        9002, 1,
                        R.string.setting_table_name_video_rotate,
                        -1));

        settingMap.put(231,
                new SettingItem("drive_alert_time",
                        9002, 0,
                        R.string.setting_table_name_driving_fatigue,
                        -1));

        settingMap.put(462,
                new SettingItem("summer_timer",
                        9002, 1,
                        R.string.setting_daylight_time,
                        -1));

        settingMap.put(457,
                new SettingItem("interior_record",
                        9000, 1,
                        R.string.setting_table_in_car_record,
                        -1));

        settingMap.put(40,
                new SettingItem("back_mirror",
                        9000, 0,
                        R.string.setting_table_name_rear_mirror,
                        -1));

        settingMap.put(241,
                new SettingItem("slow_action",
                        9000, 1,
                        R.string.setting_table_name_slowmotion_play,
                        -1));

        settingMap.put(20,
                new SettingItem("anti_shake",
                        9000, 1,
                        R.string.setting_table_name_anti_protect,
                        -1));

        settingMap.put(7,
                new SettingItem("auto_record",
                        9000, 1,
                        R.string.setting_table_name_auto_record,
                        -1));

        settingMap.put(52,
                new SettingItem("gps_osd",
                        9000, 1,
                        R.string.setting_name_osd_gps,
                        -1));

        settingMap.put(18,
                new SettingItem("speed_osd",
                        9000, 1,
                        R.string.setting_table_name_speed_videowater,
                        -1));

        // This key is a large negative integer among small positive ones. Nothing in this method
        // treats keys by sign or range, so it is stored like any other key.
        settingMap.put(-713046488,
                new SettingItem("rear_flip",
                        9000, 1,
                        R.string.setting_name_rear_flip,
                        -1));

        // From here the entries use 9001. ComcamSettingTable gives the same second argument to its
        // entries under keys 204, 249 and 441, which carry the same labels.
        settingMap.put(204,
                new SettingItem("image_size",
                        9001,
                        0,
                        R.string.setting_name_capture_size,
                        -1)
        );

        settingMap.put(249,
                new SettingItem("delay_shot",
                        9001,
                        0,
                        R.string.setting_name_delay_shapshot,
                        -1));

        settingMap.put(441,
                new SettingItem("continue_shot",
                        9001,
                        0,
                        R.string.setting_name_count_shapshot,
                        -1));

        settingMap.put(257,
                new SettingItem("shot_timelapse_rate",
                        9001,
                        0,
                        R.string.setting_table_shot_timelapse_rate,
                        -1));

        settingMap.put(258,
                new SettingItem("shot_timelapse_time",
                        9001,
                        0,
                        R.string.setting_table_shot_timelapse_time,
                        -1));
        // AI settings group; its child items live in the group map under the same key
        settingMap.put(1646115797, new SettingItem(
                "setting.group.ai",
                9002, 8,
                R.string.setting_table_ai_setting,
                -1));
        // A LinkedHashMap iterates in insertion order, so the children come out as they are put
        // (7012 first, then 7000, 7004, 7005, 7006, 7001 and so on) rather than sorted by key.
        // Reordering the puts changes that order.
        Map<Integer, SettingItem> ai_map = new LinkedHashMap<Integer, SettingItem>();
        // ai_map is never reassigned, so every later put here and in fillProtocolEntries targets
        // the same object that was handed to groupSettingMap.
        groupSettingMap.put(1646115797, ai_map);


        ai_map.put(7012, new SettingItem("car_type", 9100, 0,
                R.string.setting_table_adas_car_type,
                -1));
        // Car width is the only child with 7 as the third argument. The other calibration and
        // speed children use 0, and the enable switches use 1.
        ai_map.put(7000, new SettingItem("car_width", 9100, 7,

                R.string.setting_table_adas_car_width,
                -1));
        ai_map.put(7004, new SettingItem("camera_to_ground", 9100, 0,
                R.string.setting_table_adas_camera_to_ground,
                -1));
        ai_map.put(7005, new SettingItem("camera_to_car_head", 9100, 0,
                R.string.setting_table_adas_car_head_to_camera,
                -1));
        ai_map.put(7006, new SettingItem("camera_to_middle", 9100, 0,
                R.string.setting_table_adas_camera_to_middle,
                -1));
        ai_map.put(7001, new SettingItem("fcw_speed", 9100, 0,
                R.string.setting_table_adas_fcw_speed,
                -1));
        ai_map.put(7002, new SettingItem("pcw_speed", 9100, 0,
                R.string.setting_table_adas_pcw_speed,
                -1));
        // ldw_speed is labelled with the plw speed resource, and fillProtocolEntries reuses that
        // resource for its plw_speed entry. Both items therefore show the same text.
        ai_map.put(7003, new SettingItem("ldw_speed", 9100, 0,
                R.string.setting_table_adas_plw_speed,
                -1));
        ai_map.put(7007, new SettingItem("ldw_en", 9100, 1,
                R.string.setting_table_adas_ldw_sensitivity,
                -1));
        ai_map.put(7008, new SettingItem("hmw_en", 9100, 1,
                R.string.setting_table_adas_hmw_sensitivity,
                -1));
        ai_map.put(7009, new SettingItem("fcw_en", 9100, 1,
                R.string.setting_table_adas_fcw_sensitivity,
                -1));
        ai_map.put(7010, new SettingItem("pcw_en", 9100, 1,
                R.string.setting_table_adas_pcw_sensitivity,
                -1));
        ai_map.put(7011, new SettingItem("fmw_en", 9100, 1,
                R.string.setting_table_adas_fmw_sensitivity,
                -1));
        // Called last with the filled group map. For devices that fail the PAINUOTE check it
        // changes nothing, leaving only the entries above.
        fillProtocolEntries(ai_map);
    }
}
