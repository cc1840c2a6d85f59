/*
 * Builds the table that maps API keys to camera commands for one family of dash cameras. Each
 * CameraApiHandler holds a query string and, for settings, a menu property plus allowed values and
 * optional display labels. initCommands registers default entries, then applyOuliCode replaces or
 * removes them based on fixed character positions in the version code held in
 * CameraModelResolver.ouliCode, and initHiddenItems strips some keys last. forBrand returns a
 * brand-specific config chosen from the device brand. The cmdMap table, device, and TAG it works
 * on come from outside this class, so device must be set before initCommands runs.
 */
package app.lorvara.config;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.cmdmap.CameraApiHandler;
import app.cmdmap.CmdMapConfig;
import app.camera.config.HpConfig;
import app.camera.config.PasensConfig;
import app.camera.config.PeztioConfig;
import app.camera.config.WjcConfig;
import app.camera.handler.CameraModelResolver;
import app.camera.handler.CameraUtils;
import util.Logger;
import util.StringUtils;

import static com.dalterex.app.core.custom.api.AbsApi.*;

/**
 * Command table for this camera family; subclasses are chosen per brand in forBrand, and the
 * shared cmdMap is filled by initCommands or initBasicCommands.
 */
public class OuliModelConfig extends CmdMapConfig {


    /**
     * Runs the base removals first, then drops two settings this family never offers; initCommands
     * calls this last, so these removals win over anything applyOuliCode registered.
     */
    @Override
    public void initHiddenItems() {
        super.initHiddenItems();
        CameraUtils.removeApi(cmdMap, Config_Video_WideDynamic);
        CameraUtils.removeApi(cmdMap, Config_Device_ScreenSaverDuration);
    }

    /**
     * Order matters here: defaults go in first, applyOuliCode then overwrites or removes them
     * based on the version code, and initHiddenItems runs last so its removals are final.
     */
    @Override
    public void initCommands() {
        super.initCommands();
        //所有型号必含
        cmdMap.put(Basic_Msg_MailBox.name(), new CameraApiHandler("set&property=StreamStatus&value=ON"));
        cmdMap.put(Basic_Msg_MailBox_2.name(), new CameraApiHandler("get&property=Camera.Preview.MJPEG.status.*"));

        // Cameras whose device.sp equals "OULI" in any letter case get an empty command string
        // instead of the heartbeat query; device.sp is read here, so a null device throws a
        // NullPointerException.
        cmdMap.put(Basic_Msg_MailBox_3.name(), new CameraApiHandler("OULI".equalsIgnoreCase(device.sp) ? "" : "set&property=Heartbeat"));

        cmdMap.put(DEV_GET_VERSION.name(), new CameraApiHandler("get&property=Camera.menu.FWVersion"));
        // 通用指令
        cmdMap.put(Config_Snapshot_SensorLevel.name(), new CameraApiHandler(
                "set&property=GSensor&value=",
                "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}
        ));
        // Default clip lengths; character 9 of the version code replaces these, and any other
        // character leaves them in place.
        cmdMap.put(Config_Video_FileDuration.name(), new CameraApiHandler(
                "set&property=VideoClipTime&value=",
                "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN"}
        ));

        // Default parking time-lapse and power-off options; character 4 of the version code
        // rewrites or removes both.
        cmdMap.put(Config_Parking_RecFrame.name(), new CameraApiHandler(
                "set&property=Timelapse&value=",
                "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}
        ));

        cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                "set&property=TimelapsePowerOff&value=",
                "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}
        ));


        // File listings use "dir" for the front camera and "reardir" for the rear, with the
        // category in the property parameter; none of them take a value list.
        cmdMap.put(Album_Event_FileList.name(), new CameraApiHandler("dir&property=Event&format=all"));
        cmdMap.put(Album_Event_Rear_FileList.name(), new CameraApiHandler("reardir&property=Event&format=all"));
        cmdMap.put(Album_Video_FileList.name(), new CameraApiHandler("dir&property=Normal&format=all"));
        cmdMap.put(Album_Video_Rear_FileList.name(), new CameraApiHandler("reardir&property=Normal&format=all"));
        cmdMap.put(Album_Photo_FileList.name(), new CameraApiHandler("dir&property=Photo&format=all"));
        cmdMap.put(Album_Photo_Rear_FileList.name(), new CameraApiHandler("reardir&property=Photo&format=all"));
        cmdMap.put(Album_Park_FileList.name(), new CameraApiHandler("dir&property=Parking&format=all"));
        cmdMap.put(Album_Park_Rear_FileList.name(), new CameraApiHandler("reardir&property=Parking&format=all"));

        //格式化SD 卡
        cmdMap.put(Manage_Sdcard_Format.name(), new CameraApiHandler("set&property=SD0&value=format"));

        // 恢复出厂
        cmdMap.put(Manage_Reset_Config.name(), new CameraApiHandler("set&property=FactoryReset&value=FactoryReset"));
        //后视镜
        cmdMap.put(Config_Rear_Mirror.name(), new CameraApiHandler(
                "set&property=Camera.Menu.MirrorFlip&value=", "Camera.Menu.MirrorFlip",
                new String[]{"11", "01", "10"}, new String[]{"OFF", "hormirror", "verflip"}
        ));
        // Must follow the defaults above, because its puts replace entries that already exist
        // under the same key.
        applyOuliCode();
        initHiddenItems();
    }

    /**
     * Ignores the current instance and always builds a new config; the returned object has not yet
     * had its commands initialized by this method.
     */
    @Override
    public CmdMapConfig forBrand(Device device) {
        OuliModelConfig config = new OuliModelConfig();
        // Without both a model and a brand, the plain config for this family is returned.
        if (StringUtils.isEmpty(device.model) || StringUtils.isEmpty(device.brand)) {
            return config;
        }
        CmdMapConfig brandConfig = config;
        // Brand matching is exact and case-sensitive, so "pasens" matches only in lower case and
        // "PASENS" falls back to the plain config; any unlisted brand also falls back.
        switch (device.brand) {
            case "PEZTIO":
                brandConfig = new PeztioConfig();
                break;
            case "pasens":
                brandConfig = new PasensConfig();
                break;
            case "HP":
                brandConfig = new HpConfig();
                break;
            case "WJC":
                brandConfig = new WjcConfig();
                break;
        }
        return brandConfig;
    }


    /**
     * Lighter setup path that registers only the three mailbox commands and the code-driven
     * settings; unlike initCommands it does not call initHiddenItems.
     */
    @Override
    public void initBasicCommands() {
        super.initBasicCommands();
        cmdMap.put(Basic_Msg_MailBox.name(), new CameraApiHandler("set&property=StreamStatus&value=ON"));
        cmdMap.put(Basic_Msg_MailBox_2.name(), new CameraApiHandler("get&property=Camera.Preview.MJPEG.status.*"));
        cmdMap.put(Basic_Msg_MailBox_3.name(), new CameraApiHandler("OULI".equalsIgnoreCase(device.sp) ? "" : "set&property=Heartbeat"));
        applyOuliCode();
    }

    /**
     * When ouliVerCode is empty nothing changes and the defaults stand. A non-empty code is read
     * at fixed indexes: 2–3 for resolution, 4 for parking, 7 for watermark, 8 for g-sensor, 9 for
     * clip length, and 25 for the microphone flag. A non-empty code shorter than 10 characters
     * makes substring or charAt throw StringIndexOutOfBoundsException.
     */
    public void applyOuliCode() {
        String ouliVerCode = CameraModelResolver.ouliCode;
        Logger.warn(TAG, " ouli ver code:" + ouliVerCode);
        if (!StringUtils.isEmpty(ouliVerCode)) {
            Logger.warn(TAG, "use ouli's ver code.");
            //视频像素
            String resCode = ouliVerCode.substring(2, 4);
            // Fallback lists for resolution codes that no case matches, such as "06", "08",
            // "10"–"12", "27" and "30", or anything above "42".
            String[] resValue = new String[]{"1080P30", "720P30"};
            String[] resDesc = new String[]{"1080P", "720P"};
            // Every case keeps resValue and resDesc the same length, with each label at the index
            // of its camera value. Value spellings differ between codes ("30fps", "30FPS", bare
            // "30"), so they must be copied exactly.
            switch (resCode) {
                case "00":
                    resValue = new String[]{"1080P30", "720P30"};
                    resDesc = new String[]{"1920x1080 30fps", "1280x720 30fps"};
                    break;
                case "01":
                    resValue = new String[]{"1080P30", "1080P25", "720P30", "720P25"};
                    resDesc = new String[]{"1080P@30", "1080P@25", "720P@30", "720P@25"};
                    break;
                case "02":
                    resValue = new String[]{"1296P30", "1080P30", "720P30"};
                    resDesc = new String[]{"1296P@30", "1080P@30", "720P@30"};
                    break;
                case "03":
                    resValue = new String[]{"1080P30", "720P30", "1080P27.5", "720P27.5"};
                    resDesc = new String[]{"1080P@30", "720P@30", "1080P@27.5", "720P@27.5"};
                    break;
                case "04":
                    resValue = new String[]{"1080P30", "720P29.1"};
                    resDesc = new String[]{"1080P", "720P"};
                    break;
                case "05":
                    resValue = new String[]{"1296P30", "720P30"};
                    resDesc = new String[]{"1296P", "720P"};
                    break;
                case "07":
                    resValue = new String[]{"1080P27.5", "720P27.5"};
                    resDesc = new String[]{"1920X1080 27.5fps", "1280X720 27.5fps"};
                    break;
                case "09":
                case "13":
                    resValue = new String[]{"2160P30fps", "1440P30fps", "1080P30fps"};
                    resDesc = new String[]{"2160P", "1440P", "1080P"};
                    break;
                case "14":
                    resValue = new String[]{"1600P30fps", "1080P30fps", "720P30fps"};
                    resDesc = new String[]{"1600P", "1080P", "720P"};
                    break;
                case "15":
                    resValue = new String[]{"2160P30FPS", "1440P30FPS", "1080P30FPS", "2160P25FPS", "1440P25FPS", "1080P25FPS"};
                    resDesc = new String[]{"2160P 30fps", "1440P 30fps", "1080P 30fps", "2160P 25fps", "1440P 25fps", "1080P 25fps"};
                    break;
                case "16":
                    resValue = new String[]{"1600P30FPS", "1440P30FPS", "1080P30FPS", "720P30FPS"};
                    resDesc = new String[]{"1600P", "1440P", "1080P", "720P"};
                    // For code 16 the peztio and navycrest app modes get a different list, topping
                    // out at 1440P instead of 1600P.
                    if (AppMode.peztio == DalterexSDK.appMode || AppMode.navycrest == DalterexSDK.appMode) {
                        resValue = new String[]{"1440P30", "1296P30", "1080P30", "720P30"};
                        resDesc = new String[]{"1440P 30fps", "1296P 30fps", "1080P 30fps", "720P 30fps"};
                    }
                    break;
                case "17":
                    resValue = new String[]{"1440P30FPS", "1080P30FPS", "720P30FPS"};
                    resDesc = new String[]{"1440P", "1080P", "720P"};
                    break;
                case "18":
                    resValue = new String[]{"1296P", "1080P"};
                    resDesc = new String[]{"1296P", "1080P"};
                    break;
                case "19":
                    resValue = new String[]{"2160P30fps", "1600P30fps", "1440P30fps", "1080P30fps"};
                    resDesc = new String[]{"2160P", "1600P", "1440P", "1080P"};
                    break;
                case "20":
                    resValue = new String[]{"1080P", "720P"};
                    resDesc = new String[]{"1080P", "720P"};
                    break;
                case "21":
                    resValue = new String[]{"2160P25fps", "1440P25fps", "1080P25fps"};
                    resDesc = new String[]{"2160P 25fps", "1440P 25fps", "1080P 25fps"};
                    break;
                case "22":
                    resValue = new String[]{"1944P30FPS", "1600P30FPS", "1440P30FPS"};
                    resDesc = new String[]{"1944P", "1600P", "1440P"};
                    break;
                case "23":
                    resValue = new String[]{"1440P30FPS", "1080P60FPS", "1080P30FPS"};
                    resDesc = new String[]{"1440P 30fps", "1080P 60fps", "1080P 30fps"};
                    break;
                case "24":
                    resValue = new String[]{"1080P25", "720P25"};
                    resDesc = new String[]{"1080P", "720P"};
                    break;
                case "25":
                    resValue = new String[]{"1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"1440P", "1080P"};
                    break;
                case "26":
                    resValue = new String[]{"1440P30fps", "1080P30fps"};
                    resDesc = new String[]{"2.5K+1080P", "1080P+1080P"};
                    break;
                case "28":
                    // Code 28 depends on the camera count reported for this device: one camera or
                    // fewer offers three single-resolution options, and more than one offers two
                    // options with paired labels.
                    if (device.params.getCamCount(device) <= 1) {
                        resValue = new String[]{"2160P30FPS", "1440P60FPS", "1080P120FPS"};
                        resDesc = new String[]{"2160P", "1440P", "1080P"};
                    } else {
                        // The trailing comma inside the array initializer is legal Java and adds
                        // no element, so both arrays hold two entries.
                        resValue = new String[]{"2160P30FPS", "1440P30FPS",};
                        resDesc = new String[]{"2160P+1080P", "1440P+1080P"};
                    }
                    break;
                case "29":
                    resValue = new String[]{"2160P30FPS", "1440P30FPS",};
                    resDesc = new String[]{"4K+2.5K", "2.5K+2.5K"};
                    break;
                case "31":
                    resValue = new String[]{"2160P25FPS", "1440P30FPS", "1080P60FPS", "1080P30FPS",};
                    resDesc = new String[]{"3840x2160 25fps HDR", "2560x1440 30fps HDR", "1920x1080 60fps HDR", "1920x1080 30fps HDR",};
                    break;
                case "32":
                    resValue = new String[]{"2160P30FPS", "1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"4K+1080P", "2.5K+1080P", "1080P+1080P"};
                    break;
                case "33":
                    // For code 33 both branches send the same two values; only the labels change
                    // with the camera count.
                    if (device.params.getCamCount(device) <= 1) {
                        resValue = new String[]{"2160P30FPS", "1440P30FPS"};
                        resDesc = new String[]{"2160P", "1440P"};
                    } else {
                        resValue = new String[]{"2160P30FPS", "1440P30FPS"};
                        resDesc = new String[]{"2160P+1440P", "1440P+1440P"};
                    }

                    break;
                case "34":
                    resValue = new String[]{"1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"2560x1440 30fps WDR", "1920x1080 30fps WDR"};
                    break;
                case "35":
                    resValue = new String[]{"1440P30FPS", "1080P60FPS", "1080P30FPS"};
                    resDesc = new String[]{"2560x1440 30fps HDR", "1920x1080 60fps HDR", "1920x1080 30fps HDR"};
                    break;
                case "36":
                    resValue = new String[]{"2160P30FPS", "1440P30FPS"};
                    resDesc = new String[]{"4K", "2K"};
                    break;
                case "37":
                    resValue = new String[]{"1440P25FPS", "1080P30FPS"};
                    resDesc = new String[]{"1440P 25FPS", "1080P 30FPS"};
                    break;
                case "38":
                    resValue = new String[]{"1440P27.5FPS", "1080P55FPS", "1080P27.5FPS",};
                    resDesc = new String[]{"2560x1440 27.5fps WDR", "1920x1080 55fps WDR", "1920x1080 27.5fps HDR",};
                    break;
                case "39":
                    resValue = new String[]{"1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"2K", "1080P"};
                    break;
                case "40":
                    resValue = new String[]{"1440P30FPS","1080P30FPS"};
                    resDesc = new String[]{"2.5K+1080P","1080P+1080P"};
                    break;
                case "41":
                    resValue = new String[]{"1800P30FPS", "1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"3K", "2K", "1080P"};
                    break;
                case "42":
                    resValue = new String[]{"1620P30FPS", "1440P30FPS", "1080P30FPS"};
                    resDesc = new String[]{"3K", "2K", "1080P"};
                    break;
            }
            // Registered after the switch for every non-empty code, so it overwrites any
            // resolution entry already in the map, falling back to the lists set above.
            cmdMap.put(Config_Video_RecordResolution.name(), new CameraApiHandler(
                    "set&property=Videores&value=",
                    "Camera.Menu.VideoRes", resValue, resDesc
            ));

            //停车监控
            char parkingCode = ouliVerCode.charAt(4);
            // Parking options from index 4. Characters with no case, such as '5' or '8', leave
            // both parking entries as they were.
            switch (parkingCode) {
                case '0':
                    CameraUtils.removeApi(cmdMap, Config_Parking_RecFrame);
                    // Code '0' always removes the time-lapse entry, but it keeps the power-off
                    // limit in the papago and gosafe app modes.
                    if (AppMode.papago!=DalterexSDK.appMode && AppMode.gosafe!=DalterexSDK.appMode){
                        CameraUtils.removeApi(cmdMap, Config_Parking_DurationLimit);
                    }
                    break;
                // Code '1' re-registers the same lists that initCommands uses as defaults.
                case '1':
                    cmdMap.put(Config_Parking_RecFrame.name(), new CameraApiHandler(
                            "set&property=Timelapse&value=",
                            "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}
                    ));
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}
                    ));
                    break;

                // Codes '2' and '3' both add OFF to the time-lapse list, at the start for '2' and
                // at the end for '3'. Code '3' also shortens the power-off options to 8H and 12H.
                case '2':
                    cmdMap.put(Config_Parking_RecFrame.name(), new CameraApiHandler(
                            "set&property=Timelapse&value=",
                            "Camera.Menu.Timelapse", new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}
                    ));
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}
                    ));
                    break;
                case '3':
                    cmdMap.put(Config_Parking_RecFrame.name(), new CameraApiHandler(
                            "set&property=Timelapse&value=",
                            "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s", "OFF"}
                    ));
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "8H", "12H"}
                    ));
                    break;
                // Code '4' narrows time-lapse to OFF or 1fps/s and adds a 48H power-off choice.
                case '4':
                    cmdMap.put(Config_Parking_RecFrame.name(), new CameraApiHandler(
                            "set&property=Timelapse&value=",
                            "Camera.Menu.Timelapse", new String[]{"OFF", "1fps/s"}
                    ));
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H", "48H"}
                    ));
                    break;
                // Code '6' changes only the power-off list, labelling the GSENSOR value as
                // "wakeup"; the time-lapse entry keeps whatever it held before.
                case '6':
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "GSENSOR", "12H", "24H", "48H"}
                            , new String[]{"OFF", "wakeup", "12H", "24H", "48H"}
                    ));
                    break;
                // Code '7' drops time-lapse but still offers power-off limits.
                case '7':
                    CameraUtils.removeApi(cmdMap, Config_Parking_RecFrame);
                    cmdMap.put(Config_Parking_DurationLimit.name(), new CameraApiHandler(
                            "set&property=TimelapsePowerOff&value=",
                            "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}
                    ));
                    break;
            }
            //水印设置
            parkingCode = ouliVerCode.charAt(7);
            // The on/off watermark key and the multi-item watermark key exclude each other: each
            // case registers one and removes the other, '4' removes both, and unmatched characters
            // leave both as they were.
            switch (parkingCode) {
                case '0':
                    cmdMap.put(Config_Video_Watermark_Items.name(), new CameraApiHandler(
                            "set&property=RecStamp&value=",
                            "Camera.Menu.RecStamp", new String[]{"DATE", "DATELOGO", "OFF"}
                    ));
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark);
                    break;
                // Code '1' is the only case that uses the plain on/off form of RecStamp.
                case '1':
                    cmdMap.put(Config_Video_Watermark.name(), new CameraApiHandler(
                            "set&property=RecStamp&value=",
                            "Camera.Menu.RecStamp", new String[]{"ON", "OFF"}
                    ));
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark_Items);
                    break;
                case '2':
                    cmdMap.put(Config_Video_Watermark_Items.name(), new CameraApiHandler(
                            "set&property=RecStamp&value=",
                            "Camera.Menu.RecStamp", new String[]{"DATE", "OFF"}
                    ));
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark);
                    break;
                case '3':
                    cmdMap.put(Config_Video_Watermark_Items.name(), new CameraApiHandler(
                            "set&property=RecStamp&value=",
                            "Camera.Menu.RecStamp", new String[]{"DATELOGO", "DATELOGOSPEED"}
                    ));
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark);
                    break;
                case '4':
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark_Items);
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark);
                    break;
                case '5':
                    cmdMap.put(Config_Video_Watermark_Items.name(), new CameraApiHandler(
                            "set&property=RecStamp&value=",
                            "Camera.Menu.RecStamp", new String[]{"OFF", "LOGO", "DATE", "DATELOGO"}
                    ));
                    CameraUtils.removeApi(cmdMap, Config_Video_Watermark);
                    break;
            }
            //GSENSOR
            parkingCode = ouliVerCode.charAt(8);
            // G-sensor and parking-guard options from index 8. '0' removes both entries, '1' keeps
            // both, and '2' and '3' keep only the sensitivity level.
            switch (parkingCode) {
                case '0':
                    CameraUtils.removeApi(cmdMap, Config_Parking_Guard);
                    CameraUtils.removeApi(cmdMap, Config_Snapshot_SensorLevel);
                    break;
                case '1':
                    // The ParkingGuard handler is given no value list, unlike the other settings
                    // here.
                    cmdMap.put(Config_Parking_Guard.name(), new CameraApiHandler(
                            "set&property=ParkingGuard&value=",
                            "Camera.Menu.ParkingGuard"
                    ));

                    cmdMap.put(Config_Snapshot_SensorLevel.name(), new CameraApiHandler(
                            "set&property=GSensor&value=",
                            "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"},
                            new String[]{"High", "Middle", "Low", "OFF"}
                    ));
                    break;
                case '2':
                    CameraUtils.removeApi(cmdMap, Config_Parking_Guard);
                    cmdMap.put(Config_Snapshot_SensorLevel.name(), new CameraApiHandler(
                            "set&property=GSensor&value=",
                            "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"},
                            new String[]{"High", "Middle", "Low", "OFF"}
                    ));
                    break;
                // Code '3' is the only case that adds Config_Parking_Sensor. Its ParkingMonitor
                // values run LEVEL2/LEVEL1/LEVEL0, unlike the GSensor levels, and no case removes
                // it once added.
                case '3':
                    CameraUtils.removeApi(cmdMap, Config_Parking_Guard);

                    cmdMap.put(Config_Parking_Sensor.name(), new CameraApiHandler(
                            "set&property=ParkingMonitor&value=",
                            "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"},
                            new String[]{"High", "Middle", "Low", "Off"}
                    ));
                    cmdMap.put(Config_Snapshot_SensorLevel.name(), new CameraApiHandler(
                            "set&property=GSensor&value=",
                            "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"},
                            new String[]{"High", "Middle", "Low", "OFF"}
                    ));
                    break;
            }
            //file Duration
            parkingCode = ouliVerCode.charAt(9);
            Logger.warn(TAG,"set file duration hide code:"+parkingCode);
            switch (parkingCode) {
                case '0':
                    cmdMap.put(Config_Video_FileDuration.name(), new CameraApiHandler(
                            "set&property=VideoClipTime&value=",
                            "Camera.Menu.VideoClipTime", new String[]{"30S", "1MIN", "3MIN"}
                    ));
                    break;
                case '1':
                    cmdMap.put(Config_Video_FileDuration.name(), new CameraApiHandler(
                            "set&property=VideoClipTime&value=",
                            "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN"}
                    ));
                    break;
                case '2':
                    cmdMap.put(Config_Video_FileDuration.name(), new CameraApiHandler(
                            "set&property=VideoClipTime&value=",
                            "Camera.Menu.VideoClipTime", new String[]{"1MIN", "3MIN", "5MIN"}
                    ));
                    break;
                // Code '3' maps clip length to a handler with an empty command string and no value
                // list.
                case '3':
                    cmdMap.put(Config_Video_FileDuration.name(), new CameraApiHandler(
                            ""
                    ));
                    break;
            }
            // Index 25 is read only when the code has at least 26 characters, so a 20-character
            // code skips this block with no exception.
            if (ouliVerCode.length()>=26 ){
                parkingCode = ouliVerCode.charAt(25);
                // Only '1' changes the flag, and only to false; any other character leaves
                // isNeedStopRecWhenMicSwitch at whatever value it already had.
                if(parkingCode == '1'){
                    //不需要因为麦克风切换录制重启
                    device.capacity.isNeedStopRecWhenMicSwitch = false;
                }
            }
        }
    }

    /**
     * Adds nothing to the base binding and simply delegates to it.
     */
    @Override
    public void bindDevice(Device device) {
        super.bindDevice(device);
    }




}
