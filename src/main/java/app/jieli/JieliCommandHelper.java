/*
 * Copies status and setting reports from a camera onto its Device model, where each report is a
 * topic string plus a key/value map. Most branches parse one or more keys and store them in
 * dev.status, dev.params, dev.capacity or dev.recordInfo. Some branches also post EventBus
 * messages, save the device through CameraService's DAO, change the static heartbeat period, or
 * start a thread to cycle thumbnails. The lastGps field is the only state kept between calls, and
 * it feeds each new GpsData. Topics not matched by the switch are looked up by name in the global
 * SettingTable.
 */
package app.jieli;

import org.greenrobot.eventbus.EventBus;
import app.soc.SettingItem;
import app.soc.SettingTable;
import app.soc.SocUtils;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;

import java.util.ArrayList;
import java.util.List;

import app.location.util.GpsUtils;

import gps.GpsData;

import util.Logger;
import util.NamedThread;
import util.StringUtils;

import lists.ListUtils;

import api.Api4Manager;
import api.CommandSender;
import api.ImageUtil;

import menu.MenuConfig;

/**
 * 杰理品牌相机命令辅助类
 */

public class JieliCommandHelper {

    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "JieliCmdHandlerHelper";

    /**
     * Last GPS fix that passed GpsUtils.isValid. It is null until the first such fix, and each new
     * GpsData is built with it as the previous reading.
     */
    public GpsData lastGps = null;

    /**
     * Dispatch is on the exact, case-sensitive cmd string. Branches that use Integer.parseInt,
     * Integer.valueOf or Long.parseLong on dat.get throw NumberFormatException when the key is
     * missing or not numeric. Branches that use ImageUtil readers go through that helper instead.
     */
    public void applyCommand(Device dev, String cmd, ArrayMap<String, String> dat) {
        // Hidden topics return before anything changes, so they never reach the SettingTable
        // fallback either.
        if(MenuConfig.hideMenuTopic.contains(cmd)) return;
        switch (cmd) {
            case "BAT_STATUS":
                // Device levels 0 to 4 map to fixed battery codes, for example level 2 becomes 1
                // and level 3 becomes 8. Any other level leaves the previous battery status
                // unchanged.
                int batLevel = ImageUtil.getInt(dat, "level");
                switch (batLevel) {
                    case 0:
                        dev.status.setBatteryStatus(3);
                        break;
                    case 1:
                        dev.status.setBatteryStatus(2);
                        break;
                    case 2:
                        dev.status.setBatteryStatus(1);
                        break;
                    case 3:
                        dev.status.setBatteryStatus(8);
                        break;
                    case 4:
                        dev.status.setBatteryStatus(5);
                        break;
                }
                break;
            case "SD_STATUS":
                // Integer.valueOf throws here if "online" is absent, so the switch below only sees
                // numeric values.
                int onLine = Integer.valueOf(dat.get("online"));
                switch (onLine) {
                    case 0:
                        // The code for the offline state depends on dev.sp. Only "ADSE" devices
                        // get 2, and every other device gets 99, which is also what unknown values
                        // map to.
                        if ("ADSE".equalsIgnoreCase(dev.sp)) {
                            dev.status.sdcardState = 2;
                        } else {
                            dev.status.sdcardState = 99;
                        }
                        break;
                    case 1:
                        dev.status.sdcardState = 0;
                        break;
                    case 2:
                        dev.status.sdcardState = 12;
                        break;
                    default:
                        dev.status.sdcardState = 99;
                        break;
                }

                // Only state 0 counts as inserted, so states 2, 12 and 99 all post false.
                boolean isSdInsert = dev.status.sdcardState == 0;//SDCard在线
                EventBus.getDefault().post(new CameraEBusMsg<>(589832, isSdInsert));

                break;
            case "FW_VERSION":
                String newVersion = dat.get("ver");
                // The DAO save runs only when a non-empty version differs from the stored one,
                // ignoring case, so repeated identical reports do not rewrite the device.
                if (!StringUtils.isEmpty(newVersion) && !newVersion.equalsIgnoreCase(dev.version)) {
                    dev.version = newVersion;
                    DalterexSDK.getModule(CameraService.class).devDao.save(dev);
                }
                break;
            case "LIGHT_FRE":
                int lightFre = Integer.parseInt(dat.get("fre"));
                // The stored value is the position of the reported frequency in
                // antiFlickerOptions, not the frequency itself.
                dev.params.antiFlicker = DeviceParamInfo.indexOf(dev.params.antiFlickerOptions, lightFre);
                break;
            case "FLIP_VER":
                dev.params.verticalMirrorMode = ImageUtil.getInt(dat, "status");
                break;
            case "VIDEO_PAR_VSIX":
                dev.params.parkingSensor = ImageUtil.getInt(dat, "par");
                break;
            case "VIDEO_PAR_CAR":
                dev.params.parkProtect = ImageUtil.getInt(dat, "par");
                break;
            case "ANTI_TREMOR":
                dev.params.antiProtect = ImageUtil.getInt(dat, "sok");
                break;
            case "VIDEO_SYNC":
                dev.params.gpsSyncTime = ImageUtil.getInt(dat, "statesync");
                break;
            case "VIDEO_EDOG":
            case "EDOG_VOICE":
                // "evo" is tried first, with -1 as the not-found marker, then "edog". If both keys
                // are missing, edogSwitch stays -1.
                dev.params.edogSwitch = ImageUtil.getInt(dat, "evo", -1);
                if (dev.params.edogSwitch == -1)
                    dev.params.edogSwitch = ImageUtil.getInt(dat, "edog", -1);
                break;
            case "IR_SWITCH":
                dev.params.irSwitch = ImageUtil.getInt(dat, "ir", -1);
                break;
            case "VIDEO_DATE":
                // XHF-brand devices keep the date overlay in videoOsdItem. All other brands use
                // videoOsd.
                if ("XHF".equalsIgnoreCase(dev.brand))
                    dev.params.videoOsdItem = Integer.parseInt(dat.get("dat"));
                else
                    dev.params.videoOsd = Integer.parseInt(dat.get("dat"));
                break;
            case "MOVE_CHECK":
                dev.params.motionCheck = ImageUtil.getInt(dat, "mot");
                break;
            case "VIDEO_WDR":
                dev.params.wdrSwitch = ImageUtil.getInt(dat, "wdr");
                break;
            case "VIDEO_RDER":
                dev.params.dmsSwitch = ImageUtil.getInt(dat, "rder");
                break;
            case "VOLTAGE_PRO":
                dev.params.voltageIndex = DeviceParamInfo.indexOf(dev.params.voltageOptions, ImageUtil.getInt(dat, "vpr"));
                break;
            case "AUTO_SHUTDOWN":
                dev.params.autoPowerOffDuration = ImageUtil.getInt(dat, "aff");
                break;
            case "TF_CAP":
                // Both sizes are scaled by 1024*1024 in long arithmetic, for example total "30000"
                // gives 31457280000. A missing key throws NumberFormatException before either
                // field is set.
                dev.sdCapacity = Long.parseLong(dat.get("total")) * 1024 * 1024;
                dev.params.sdFree = Long.parseLong(dat.get("left")) * 1024 * 1024;
                break;
            case "SCREEN_PRO":
                dev.params.autoScreenSaverDuration = DeviceParamInfo.indexOf(dev.params.autoScreenSaverDurationOptions,
                        ImageUtil.getInt(dat, "pro"));
                break;
            case "PHOTO_RESO":
                dev.params.captureResolution = ImageUtil.getInt(dat, "res");
                break;
            case "PHOTO_QUALITY":
                dev.params.captureQuality = ImageUtil.getInt(dat, "qua");
                break;
            case "PHOTO_DATE":
                dev.params.photoOsd = Integer.parseInt(dat.get("dat"));
                break;
            case "MULTI_COVER_FIGURE":
                // Status "0" marks the start of a multi-cover transfer and only recycles
                // coverCache. Any other status ends it: the thumbnail is cleared if present and
                // multiCover is reset. If covers are enabled, cycleThumbnail then runs on a new
                // thread rather than the caller's.
                CameraService service = DalterexSDK.getModule(CameraService.class);
                // This cast throws ClassCastException if the service holds a sender of another
                // type.
                CommandSender cmdSender = (CommandSender) service.cmdSender;
                VideoThumbnail thumb = Api4Manager.getInstance().getThumbnail();
                String status = ImageUtil.getString(dat, "status");
                if("0".equals(status)) {
                    Logger.warn(TAG, "-MULTI_VIDEO_COVER- START");
                    ImageUtil.recycle(Api4Manager.getInstance().coverCache);
                } else {
                    if (thumb != null) {
                        Api4Manager.getInstance().clearThumbnail();
                    }
                    Api4Manager.getInstance().multiCover = false;
                    Logger.warn(TAG, "-MULTI_VIDEO_COVER- END");
                    if (Api4Manager.getInstance().coverEnabled) {
                        new NamedThread("cycle_thumb") {
                            @Override
                            public void vrun() {
                                cmdSender.cycleThumbnail();
                            }
                        }.start();
                    }
                }
                break;
            case "VIDEO_LOOP":
                dev.params.recordFileDuration =
                        DeviceParamInfo.indexOf(dev.params.recordFileDurationOptions, ImageUtil.getString(dat, "cyc"));
                break;
            case "VIDEO_SIZE":
                String size = ImageUtil.getString(dat, "str");
                int videoIdx = ImageUtil.getInt(dat, "val");
                // The option list is rebuilt from "str" only when there are no options yet or the
                // current selection has no name. Otherwise the existing list is kept and only the
                // selection below changes.
                if (dev.params.videoGraphicQCOptions == null || dev.params.videoGraphicQCOptions.size() == 0 || dev.params.videoGraphicQC == null || StringUtils.isEmpty(dev.params.videoGraphicQC.name)) {
                    if (!StringUtils.isEmpty(size)) {
                        // Entries are separated by ";". For "1080P;NA;720P" two options are built:
                        // 1080P with index 0 and 720P with index 2. "NA" slots are skipped, but
                        // the indices keep the original positions so they line up with the
                        // device's "val".
                        String[] rsArr = size.split(";");
                        List<DeviceParamInfo.RecordResolutionInfo> rsList = new ArrayList<>();
                        List<String> sss = new ArrayList<>();
                        for (int i = 0; i < rsArr.length; i++) {
                            String s = rsArr[i];
                            if ("NA".equalsIgnoreCase(s)) continue;
                            DeviceParamInfo.RecordResolutionInfo ri = new DeviceParamInfo.RecordResolutionInfo();
                            ri.name = s;
                            ri.value = s;
                            ri.index = i;
                            // Every option built from this string gets format "1".
                            ri.format = String.valueOf(1);
                            rsList.add(ri);
                            sss.add(s);
                        }
                        dev.params.videoGraphicQCOptions = rsList;
                        dev.params.videoGraphicQCLabels = sss.toArray(new String[0]);
                    }
                }
                // The option whose index equals "val" is selected, falling back to the first
                // option when none matches.
                if (!ListUtils.isEmpty(dev.params.videoGraphicQCOptions)) {
                    dev.params.videoGraphicQC = dev.params.videoGraphicQCOptions.get(0);
                    for (DeviceParamInfo.RecordResolutionInfo info : dev.params.videoGraphicQCOptions) {
                        if (info.index == videoIdx) {
                            dev.params.videoGraphicQC = info;
                            break;
                        }
                    }
                }
                break;
            case "VIDEO_EXP":
                dev.params.movieExposure = DeviceParamInfo.indexOf(dev.params.movieExposureOptions, dat.get("exp"));
                break;
            case "VIDEO_MIC":
                dev.params.voiceMicrophone = Integer.parseInt(dat.get("mic"));
                break;
            case "VIDEO_INV":
            case "LAPSE_REC":
                int interval = ImageUtil.getInt(dat, "gap");
                dev.params.timelapseRecFrameRate = DeviceParamInfo.indexOf(dev.params.timelapseRecFrameRateOptions, interval);
                break;
            case "KEEP_ALIVE_INTERVAL": {
                int timeout = ImageUtil.getInt(dat, "timeout");
                // The timeout is divided by 6 and rounded up: 20 gives 3 + 1 = 4, and 18 gives
                // exactly 3. The field is static, so the new period applies to every device, not
                // just dev.
                HeartbeatMgr.MAIL_CHECK_PERIOD = timeout / 6 + ((timeout % 6 == 0) ? 0 : 1);
                Logger.warn(TAG, "KEEP_ALIVE_INTERVAL:" + timeout + ",heartbeat:" + HeartbeatMgr.MAIL_CHECK_PERIOD);
                break;
            }
            case "OPEN_PULL_RT_STREAM":
                dev.capacity.mediaRearFormat = ImageUtil.getInt(dat, "format");
                dev.capacity.videoRearHeight = ImageUtil.getInt(dat, "h");
                dev.capacity.videoRearWidth = ImageUtil.getInt(dat, "w");
                dev.capacity.videoRearFps = ImageUtil.getInt(dat, "fps");
                // An OPEN_PULL_RT_STREAM report fills the rear capacity fields and selects camera
                // index 1. OPEN_RT_STREAM below fills the front fields and selects index 0.
                dev.params.camNumIndex = 1;
                break;
            case "OPEN_RT_STREAM":
                dev.capacity.mediaFormat = ImageUtil.getInt(dat, "format");
                dev.capacity.videoHeight = ImageUtil.getInt(dat, "h");
                dev.capacity.videoWidth = ImageUtil.getInt(dat, "w");
                dev.capacity.videoFps = ImageUtil.getInt(dat, "fps");
                dev.params.camNumIndex = 0;
                break;
            case "VIDEO_PARAM": {
                String format = ImageUtil.getString(dat, "format");
                String fps = ImageUtil.getString(dat, "fps");
                String rate = ImageUtil.getString(dat, "rate");
                // For sp "zh" or "zhizheng" with a current selection, the stream parameters are
                // written onto that selection. The break then leaves the whole switch, skipping
                // the width/height match below.
                if ("zh".equalsIgnoreCase(dev.sp) || "zhizheng".equalsIgnoreCase(dev.sp)) {
                    if (dev.params.videoGraphicQC != null) {
                        dev.params.videoGraphicQC.format = format;
                        dev.params.videoGraphicQC.frameRate = fps;
                        dev.params.videoGraphicQC.audioSample = rate;
                        break;
                    }
                }
                List<DeviceParamInfo.RecordResolutionInfo> resolutions = dev.params.videoGraphicQCOptions;
                if (resolutions != null && !resolutions.isEmpty()) {
                    int w = ImageUtil.getInt(dat, "w");
                    int h = ImageUtil.getInt(dat, "h");
                    // The first option whose width and height equal the reported ones becomes the
                    // selection. With no match the previous selection stays, and only a null
                    // selection falls back to the first option.
                    for (DeviceParamInfo.RecordResolutionInfo value : dev.params.videoGraphicQCOptions) {
                        if (value.width == w && h == value.height) {
                            dev.params.videoGraphicQC = value;
                            break;
                        }
                    }
                    if (dev.params.videoGraphicQC == null) {
                        dev.params.videoGraphicQC = dev.params.videoGraphicQCOptions.get(0);
                    }
                    // Whichever option ends up selected receives the reported format, frame rate
                    // and audio sample values.
                    dev.params.videoGraphicQC.format = format;
                    dev.params.videoGraphicQC.frameRate = fps;
                    dev.params.videoGraphicQC.audioSample = rate;
                }
                break;
            }
            case "PULL_VIDEO_PARAM": {
                int w = ImageUtil.getInt(dat, "w");
                int h = ImageUtil.getInt(dat, "h");

                String format = ImageUtil.getString(dat, "format");
                String fps = ImageUtil.getString(dat, "fps");
                String rate = ImageUtil.getString(dat, "rate");

                // A fresh object replaces the rear stream info on every report. It is not matched
                // against any option list.
                DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();

                info.width = w;
                info.height = h;

                info.format = format;
                info.frameRate = fps;
                info.audioSample = rate;

                dev.params.videoRearGraphicQC = info;
                break;
            }
            case "THIRD_VIDEO_PARAM": {
                int w = ImageUtil.getInt(dat, "w");
                int h = ImageUtil.getInt(dat, "h");

                String format = ImageUtil.getString(dat, "format");
                String fps = ImageUtil.getString(dat, "fps");
                String rate = ImageUtil.getString(dat, "rate");

                // The third camera follows the same pattern as the rear one, using its own field.
                DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                info.width = w;
                info.height = h;

                info.format = format;
                info.frameRate = fps;
                info.audioSample = rate;

                dev.params.videoThirdGraphicQC = info;
                break;
            }
            case "TIME_AXIS_PLAY":
            case "TIME_AXIS_FAST_PLAY":
                // Both playback topics post the same event code, with the topic string itself as
                // the payload so receivers can tell them apart.
                EventBus.getDefault().post(new CameraEBusMsg<Object>(524289, cmd));
                break;
            case "DOUBLE_VIDEO":
                dev.params.doubleCamRec = ImageUtil.getInt(dat, "two");
                break;
            case "GRA_SEN":
                dev.params.gSensor = ImageUtil.getInt(dat, "gra");
                break;
            // UUID reports are ignored. The break keeps them from reaching the SettingTable
            // fallback.
            case "UUID":
                break;
            case "MONITOR_MODE":
                // The reported mode is stored as its position in parkModeOptions.
                dev.params.parkMode = DeviceParamInfo.indexOf(dev.params.parkModeOptions, ImageUtil.getInt(dat, "mode"));
                break;
            case "MONITOR_TIME":
                dev.params.timelapseRecDuration = DeviceParamInfo.indexOf(dev.params.timelapseRecDurationOption, ImageUtil.getInt(dat, "gaplen"));
                break;
            case "MIRROR_HOR":
                dev.params.horizontalMirrorMode = ImageUtil.getInt(dat, "status");
                break;
            case "SPEAKER_VOLUME":
                dev.params.voiceSpeaker = DeviceParamInfo.indexOf(dev.params.voiceSpeakerOptions, ImageUtil.getString(dat, "volume"));
                break;
            case "TIME_ZONE":
                // A missing "zone" key is stored as -1.
                dev.params.timeZone = ImageUtil.getInt(dat, "zone", -1);
                break;
            case "AUDIO_REC":
                dev.params.audioRecord = ImageUtil.getInt(dat, "status", -1);
                break;
            case "VIDEO_CTRL":
                int recordState = ImageUtil.getInt(dat, "status");
                // Only status 1 starts recording state. Any other value is treated as stopped.
                if (recordState == 1)
                    dev.recordInfo.started();
                else
                    dev.recordInfo.stoped();
                break;
            case "CAMERA_CAPABILITY":
                String value = ImageUtil.getString(dat, "value");
                // Parsing of the capability string is left to SocUtils, which updates dev
                // directly.
                SocUtils.parseCapability(dev, value);
                break;
            case "PULL_VIDEO_STATUS":
                boolean isPullOnline = "1".equals(dat.get("status"));
                // camOnlineOptions must already exist with at least two slots, and slot 1 is the
                // pull camera. If that camera drops while it is selected, the selection falls back
                // to 0 and camNeedSwitchByPlugin is raised.
                dev.params.camOnlineOptions[1] = isPullOnline;
                if (!isPullOnline && dev.params.camNumIndex == 1) {
                    dev.params.camNumIndex = 0;
                    dev.params.camNeedSwitchByPlugin = true;
                }
                // A two-camera option list is created only when none exists, so a longer existing
                // list is kept.
                if (dev.params.camNumOptions == null) {
                    dev.params.camNumOptions = new String[]{"0", "1"};
                }
                EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));
                break;
            case "THIRD_VIDEO_STATUS":
                boolean isThirdOnline = "1".equals(dat.get("status"));
                // Slot 2 is the third camera, so camOnlineOptions needs at least three entries
                // here.
                dev.params.camOnlineOptions[2] = isThirdOnline;
                if (!isThirdOnline && dev.params.camNumIndex == 2) {
                    dev.params.camNumIndex = 0;
                    dev.params.camNeedSwitchByPlugin = true;
                }
                // The option list is replaced whenever it lacks a third entry, so index 2 is
                // always selectable afterwards.
                if (dev.params.camNumOptions == null || dev.params.camNumOptions.length <= 2) {
                    dev.params.camNumOptions = new String[]{"0", "1", "2"};
                }
                EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));
                break;
            case "BOARD_VOICE":
                dev.params.startupVoiceSwitch = ImageUtil.getInt(dat, "bvo");
                break;
            case "TV_MODE":
                dev.params.displayMode = ImageUtil.getInt(dat, "tvm");
                break;
            case "KEY_VOICE":
                dev.params.toneSwitch = Integer.parseInt(dat.get("kvo"));
                break;
            case "FILE_LOCK":
                int stateLock = ImageUtil.getInt(dat, "status");
                // Only status 1 counts as locked. The same flag is stored on recordInfo and
                // posted.
                boolean msgLock = (stateLock == 1);
                dev.recordInfo.isSensorRecOn = msgLock;
                EventBus.getDefault().post(new CameraEBusMsg<>(264450, msgLock));
                break;
            case "VI_GPS_RTDATA": {
                String gpsStr = ImageUtil.getString(dat, "info");
                // An empty or missing "info" string is ignored without logging.
                if (!StringUtils.isEmpty(gpsStr)) {
                    Logger.warn(TAG, "[GPS]:" + gpsStr);
                    GpsData data = new GpsData(gpsStr, lastGps);
                    if (data.isValid()) {
                        // -99 marks a status that has not been set yet. The first valid report
                        // posts 589831 and stores its status, which makes the next check false, so
                        // 265731 is posted only when a later report changes the status.
                        if (dev.status.gpsStatus == -99) {
                            dev.status.gpsStatus = data.status;
                            EventBus.getDefault().post(new CameraEBusMsg<>(589831, dev.status.gpsStatus));
                        }
                        if (dev.status.gpsStatus != data.status) {
                            dev.status.gpsStatus = data.status;
                            EventBus.getDefault().post(new CameraEBusMsg<>(265731, data));
                        }
                        // data.isValid alone is not enough here: lastGps is replaced and the
                        // position posted only when GpsUtils.isValid also accepts the data.
                        if (GpsUtils.isValid(data)) {
                            lastGps = data;
                            EventBus.getDefault().post(new CameraEBusMsg<>(265729, data));
                        }
                    }
                }
                break;
            }
            default:
                // The fallback returns quietly when no SettingTable exists. Otherwise only the
                // first item whose name matches cmd, ignoring case, is updated, and with no match
                // nothing changes.
                SettingTable settingTable = DalterexSDK.settingTable;
                if (settingTable == null) return;
                for (SettingItem item : settingTable.items.values()) {
                    if (item.name.equalsIgnoreCase(cmd)) {
                        if (item.options != null) {
                            // Items with options store the position of the reported string in
                            // them. If getString returns null, String.valueOf turns it into the
                            // text "null" before the lookup.
                            String ret = ImageUtil.getString(dat, item.key);
                            item.value = DeviceParamInfo.indexOf(item.options, String.valueOf(ret));
                        } else {
                            // Items without options store the raw integer read from their key.
                            item.value = ImageUtil.getInt(dat, item.key);
                        }
                        break;
                    }
                }
                break;
        }
    }
}
