/*
 * Builds the settings table that SettingTableFactory creates for devices whose devType is 1. The
 * constructor lets the SettingTable base set up its state from the Device, then fillComcamEntries
 * puts one SettingItem per integer key into the inherited settingMap. Apart from one four-argument
 * call, each item carries a short numeric code string, one of the numbers 9000 to 9003, a further
 * small integer, a label string resource, and either a second resource or -1. Two branches depend
 * on OemUtils: one picks the key under which the code "9140" is stored, and the other decides
 * whether key 218 is present at all.
 */
package app.camera.setting;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.camera.model.Device;

import app.oem.OemUtils;
import app.soc.SettingItem;
import app.soc.SettingTable;

/**
 * @description 设置表
 */
public class ComcamSettingTable extends SettingTable {

    /**
     * Entries are filled in the constructor body, which Java runs only after the SettingTable
     * constructor and the base class's field initializers. Whatever the base sets up for device
     * and settingMap is therefore in place before the first put. A new table comes back already
     * populated, and SettingTableFactory returns it without any further calls.
     */
    public ComcamSettingTable(Device device) {
        super(device);
        fillComcamEntries();

    }

    /**
     * No key repeats among the puts here, so no entry in this method overwrites another. The keys
     * have no ordering among them; for example, 1746844 is put between 457 and 458.
     */
    public void fillComcamEntries() {

        // In comcam app mode, code "9140" is stored under key 1746836 with the awakening label and
        // -1. Otherwise the same code and numbers go under key 47 with the vibration-recording
        // label and a hint resource, the only second resource in this table. Exactly one of the
        // two keys exists after filling.
        if (OemUtils.isAnyAppMode(AppMode.comcam)) {
            settingMap.put(1746836,
                    new SettingItem("9140",
                            9002, 1,
                            R.string.setting_table_name_awakening,
                            -1));
        } else {
            settingMap.put(47,
                    new SettingItem("9140",
                            9002, 1,
                            R.string.setting_table_name_vibration_rec,
                            R.string.setting_table_name_vibration_rec_hit));

        }
        // From here every entry is added for all app modes and devices, except key 218 below.
        settingMap.put(433,
                new SettingItem("2040",
                        9000,
                        0,
                        R.string.setting_name_time_lapse,
                        -1));

        settingMap.put(50,
                new SettingItem("9036",
                        9000,
                        0,
                        R.string.setting_table_name_cycle_rec,
                        -1));

        settingMap.put(434,
                new SettingItem("9021",
                        9000,
                        0,
                        R.string.setting_table_name_pivtimer,
                        -1));

        settingMap.put(435,
                new SettingItem("9034",
                        9002,
                        1,
                        R.string.label_sonsor_rotate,
                        -1));

        // Key 218 is added when OemUtils reports a special Sargo device or the app is in comcam
        // mode. For any other device in another mode, this method puts nothing under 218.
        if (OemUtils.isSpecialSargoDevice(device) || OemUtils.isAnyAppMode(AppMode.comcam)) {
            settingMap.put(218,
                    new SettingItem("3007",
                            9002,
                            0,
                            R.string.setting_name_auto_poweroff, -1));
        }

        settingMap.put(436,
                new SettingItem("9008",
                        9002,
                        1,
                        R.string.setting_name_quick_rec,
                        -1));

        settingMap.put(437,
                new SettingItem("9022",
                        9000,
                        0,
                        R.string.rec_type_5,
                        -1)
        );
        settingMap.put(438,
                new SettingItem(
                        "9144",
                        9002,
                        0,
                        R.string.setting_name_vibration_reminder,
                        -1)
        );
        // 9003 as the second argument appears only on this entry within the table.
        settingMap.put(207,
                new SettingItem("9145",
                        9003,
                        0,
                        R.string.setting_table_name_qucikvideo,
                        -1)
        );
        settingMap.put(238,
                new SettingItem("9146",
                        9002,
                        0,
                        R.string.setting_table_name_timezone,
                        -1)
        );
        settingMap.put(439,
                new SettingItem("9009",
                        9001,
                        0,
                        R.string.setting_table_name_exp_duration,
                        -1));

        settingMap.put(249,
                new SettingItem("9010",
                        9001,
                        0,
                        R.string.setting_name_delay_shapshot,
                        -1));

        settingMap.put(440,
                new SettingItem("1012",
                        9001,
                        0,
                        R.string.snapshot_type_3,
                        -1));
        settingMap.put(441,
                new SettingItem("9015",
                        9001, 0,
                        R.string.setting_name_count_shapshot,
                        -1));

        settingMap.put(442,
                new SettingItem("9016",
                        9002, 0,
                        R.string.setting_table_name_baohedu,
                        -1));

        settingMap.put(443,
                new SettingItem("9017", 9002,
                        0,
                        R.string.setting_table_name_duibidu,
                        -1));

        settingMap.put(204,
                new SettingItem("9037",
                        9001,
                        0,
                        R.string.setting_name_capture_size,
                        -1)
        );

        settingMap.put(444,
                new SettingItem("9018",
                        9002,
                        0,
                        R.string.setting_name_test_light,
                        -1)
        );
        settingMap.put(235,
                new SettingItem("9020",
                        9001, 0,
                        R.string.setting_table_name_capture_osditem,
                        -1));

        // Keys 445 and 446 share one label resource but differ in code string ("9025" versus
        // "9019") and second argument (9002 versus 9001). Both entries therefore show the same
        // label text.
        settingMap.put(445,
                new SettingItem("9025",
                        9002,
                        1,
                        R.string.setting_table_name_yuyan_jiaozheng,
                        -1));

        settingMap.put(446,
                new SettingItem("9019",
                        9001,
                        1,
                        R.string.setting_table_name_yuyan_jiaozheng,
                        -1));

        settingMap.put(234,
                new SettingItem("1009",
                        9002,
                        0,
                        R.string.setting_table_name_capture_iso,
                        -1));


        settingMap.put(236,
                new SettingItem("1007",
                        9002,
                        0,
                        R.string.setting_table_name_capture_whitebalance,
                        -1));

        // Only four arguments are passed here, so Java selects a SettingItem constructor other
        // than the five-argument one used everywhere else in this method. What ends up in place of
        // the missing integer is decided inside SettingItem.
        settingMap.put(245,
                new SettingItem("1008",
                        9002,
                        R.string.setting_table_name_video_color,
                        -1));

        settingMap.put(233,
                new SettingItem("1006",
                        9002,
                        0,
                        R.string.setting_table_name_capture_sharpness,
                        -1));

        settingMap.put(220,
                new SettingItem(
                        "9031",
                        9001,
                        0,
                        R.string.setting_table_name_capture_res,
                        -1)
        );

        settingMap.put(447,
                new SettingItem("9038",
                        9000,
                        0,
                        R.string.setting_table_name_fov,
                        -1)
        );

        settingMap.put(457,
                new SettingItem("9156", 9000,
                        1,
                        R.string.setting_table_in_car_record,
                        -1));
        settingMap.put(1746844,
                new SettingItem("9148",
                        9000,
                        0,
                        R.string.setting_table_inner_color_mod,
                        -1));
        settingMap.put(458,
                new SettingItem("9147",
                        9000,
                        1,
                        R.string.setting_table_flip_front,
                        -1)
        );
        settingMap.put(448,
                new SettingItem("9042",
                        9002, 0,
                        R.string.setting_table_name_video_jiangzao,
                        -1)
        );

        settingMap.put(449,
                new SettingItem("9043",
                        9002, 0,
                        R.string.setting_table_name_img_light,
                        -1)
        );

        // A third argument of 4 appears only here and on key 216 in this table.
        settingMap.put(450,
                new SettingItem("9044",
                        9000, 4,
                        R.string.setting_table_name_audio_volumn,
                        -1));


        settingMap.put(451,
                new SettingItem("9035",
                        9002, 1,
                        R.string.setting_table_name_audio_jiangzao,
                        -1));

        settingMap.put(216, new SettingItem("9040", 9002, 4, R
                .string.setting_table_name_screen_light, -1));

        settingMap.put(452,
                new SettingItem("9039",
                        9002, 1,
                        R.string.setting_table_name_led_switch,
                        -1));

        settingMap.put(453,
                new SettingItem("9041", 9002, 1, R.string.label_promp_voice,
                        -1));

        settingMap.put(459,
                new SettingItem("9151", 9002, 0,
                        R.string.setting_table_overspeed_promp, -1));

        settingMap.put(460,
                new SettingItem("9152", 9002, 0,
                        R.string.setting_table_display, -1));

        settingMap.put(461,
                new SettingItem("9153", 9002, 1,
                        R.string.setting_table_forced_recording, -1));

        settingMap.put(243,
                new SettingItem("9154", 9002, 0,
                        R.string.setting_table_name_hourclock, -1));

        settingMap.put(248,
                new SettingItem("9155", 9002, 0,
                        R.string.setting_table_name_hud_mode, -1));

        settingMap.put(463,
                new SettingItem("9157", 9000,
                        0,
                        R.string.setting_table_name_ev_front,
                        -1));
        settingMap.put(464,
                new SettingItem("9158", 9000,
                        0,
                        R.string.setting_table_name_ev_rear,
                        -1));
        settingMap.put(1746898,
                new SettingItem("9160", 9002,
                        0,
                        R.string.setting_table_shock,
                        -1));
        settingMap.put(1746899,
                new SettingItem("9161", 9002,
                        0,
                        R.string.setting_table_buzzer,
                        -1));
        settingMap.put(1746900,
                new SettingItem("9162", 9002,
                        0,
                        R.string.setting_table_record_light,
                        -1));
        settingMap.put(1746903,
                new SettingItem("9165", 9002,
                        1,
                        R.string.setting_table_name_rear_lens,
                        -1));
        settingMap.put(1746876,
                new SettingItem("9159", 9002,
                        0,
                        R.string.setting_table_gps_mode,
                        -1));
        settingMap.put(462,
                new SettingItem("9163", 9002,
                        1,
                        R.string.setting_daylight_time,
                        -1));

        // This is the only entry here with 5 as its third argument. GeneralSettingTable2 uses the
        // same label resource for its "plate_number" entry on PAINUOTE devices.
        settingMap.put(1746904,
                new SettingItem("9166", 9000,
                        5,
                        R.string.label_ky_plate_num,
                        -1));

        // Keys 34, 204, 236, 249, 436, 441, 448, 457 and 462 also appear in GeneralSettingTable2
        // with the same label resources. There, however, the first argument is a readable name
        // rather than a numeric code, and some numbers differ. For example, key 34 takes 9002 and
        // 1 with -1 here, but 9002 and 0 with a hint resource there.
        settingMap.put(34,
                new SettingItem("9121", 9002, 1,
                        R.string.setting_table_name_voice_ctrl,
                        -1));
        settingMap.put(1746905,
                new SettingItem("9167", 9002, 0,
                        R.string.setting_voice_command,
                        -1));
        settingMap.put(1746906,
                new SettingItem("9168",
                        9002, 0,
                        R.string.setting_table_name_timeformat,
                        -1));

        settingMap.put(1746907,
                new SettingItem("9169",
                        9000, 1,
                        R.string.setting_table_name_osd_longitude,
                        -1));
        // The two OSD entries close the table. Like the other 1746xxx keys, they sit outside the
        // small numbers used by most entries, and neither collides with any key above.
        settingMap.put(1746929,
                new SettingItem("9170",
                        9000, 1,
                        R.string.setting_model_osd,
                        -1));
    }
}
