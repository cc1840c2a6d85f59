/*
 * Bridges the app's camera-device interface to one camera's command layer: each override turns a
 * settings or status request into a CamCommand call and returns that call's CommandResult. Most
 * setters first write the requested value into the cached device.params field, send it, and put
 * the old value back if the result code is nonzero, so the cache tracks what the camera accepted.
 * The GPS query keeps the last fix in lastGpsInfo and reports status and position changes as
 * EventBus messages. Changing the language reloads the menu file and the router's setting data,
 * and several overrides return a default result without contacting the camera.
 */
package app.camera;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.CommandResult;

import app.soc.SettingItem;
import app.location.util.GpsUtils;
import setting.CommandIds;
import app.goplus.DeviceSessionHelper;
import app.command.CmdResult;
import gps.GpsData;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;
import org.greenrobot.eventbus.EventBus;

import tortenia.com.GPCamLib.CamWrapper;

import static app.camera.SettingOptionUtils.ParseHexAt;

/**
 * <p>
 * 通用SDK写命令实现
 */
public class GoPlusDevApiSender extends AbsDevApiSender {
    /**
     * Log tag used by setLockVideo and setSimpleItemAction.
     */
    public final String TAG = "GoPlusDevApiSender";

    /**
     * One shared success object: queryRtsGpsInfo stores the vendor string in its data, and
     * setLockVideo and getMediaRecordDuration return this same instance, so callers see whatever
     * data the last successful GPS query left in it.
     */
    public CommandResult okResponse = new CommandResult();
    /**
     * Shared failure object with code -1, returned by queryRtsGpsInfo when no usable GPS string
     * arrives.
     */
    public CommandResult failResponse = new CommandResult(-1);

    /**
     * Previous accepted GPS fix, passed into each new GpsData and replaced only when
     * GpsUtils.isValid approves the new fix; null until then.
     */
    public GpsData lastGpsInfo = null;

    @Override
    public CommandResult setRecOsdSpeed(Device device, boolean isOsdSpeed) {
        // Returns a fresh default result without sending anything to the camera.
        return new CommandResult();
    }

    /**
     * 查询设备登录状态
     */
    @Override
    public CommandResult logon(Device device) {
        // A status query is sent, but a fresh default result is returned whatever the query
        // reported.
        CommandResult status = CamCommand.getStatus(true);
        return new CommandResult();
    }

    /**
     * 退出登录
     */
    @Override
    public CommandResult logout(Device device) {
        // Returns a fresh default result without sending anything.
        return new CommandResult();
    }


    @Override
    public CommandResult queryRtsGpsInfo(Device device) {
        // Stays false for an empty vendor string or an invalid parse, which makes the method
        // return failResponse.
        boolean ok = false;
        // The camera's vendor string carries the GPS text that GpsData parses below.
        String gpsString = CamCommand.getVendorString();
        if (!StringUtils.isEmpty(gpsString)) {
            // The new reading is parsed with the previous fix as context.
            GpsData latestGpsInfo = new GpsData(gpsString, lastGpsInfo);
            ok = latestGpsInfo.isValid();
            if (ok) {
                //gps status
                if (device.status.gpsStatus == -99) {
                    device.status.gpsStatus = latestGpsInfo.status;
                    EventBus.getDefault().post(new CameraEBusMsg(589831, device.status.gpsStatus));
                }
                // A later status change, for example from 1 to 0, updates the cached status and
                // posts the whole GpsData rather than just the status number.
                if (device.status.gpsStatus != latestGpsInfo.status) {
                    device.status.gpsStatus = latestGpsInfo.status;
                    EventBus.getDefault().post(new CameraEBusMsg(265731, latestGpsInfo));
                }

                // Only a fix that passes GpsUtils.isValid becomes lastGpsInfo and is broadcast as
                // a position; a reading can be valid for status purposes yet not be stored here.
                if (GpsUtils.isValid(latestGpsInfo)) {
                    lastGpsInfo = latestGpsInfo;
                    EventBus.getDefault().post(new CameraEBusMsg(265729, latestGpsInfo));
                }

                //vendor string
                okResponse.data = gpsString;
            }
        }
        // On success the shared okResponse also carries the raw vendor string in its data field.
        return ok ? okResponse : failResponse;
    }

    /**
     * 格式化SD卡
     */
    @Override
    public CommandResult setDeviceSdcardFormat(Device device, int type) {
        // The type argument is not used; the format goes out as a setting action.
        CommandResult r = CamCommand.setSettingAction(CommandIds.Format_ID_DYN);
        if (r.isSuccess()) {
            // Only a successful format posts the event; a failed result is returned without any
            // broadcast.
            EventBus.getDefault().post(new CameraEBusMsg(263169, true));
        }
        return r;
    }


    /**
     * 获取设备基本信息
     */
    @Override
    public CommandResult getDeviceBaseinfo(Device device) {
        // Basic info is a status query with the flag false, while the record-status and logon
        // paths pass true.
        CommandResult r = CamCommand.getStatus(false);
        return r;
    }

    /**
     * 重置设备
     */
    @Override
    public CommandResult setDeviceReset(Device device) {
        // Reset is a setting action, and the camera's result is returned unchanged.
        CommandResult r = CamCommand.setSettingAction(CommandIds.Reset_ID_DYN);
        return r;
    }

    /**
     * 重启Wifi
     */
    @Override
    public CommandResult setDeviceRebootWifi(Device device) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 设置设备日期时间
     */
    @Override
    public void setDeviceDatetime(Device device) {
        // No result is available here: syncDateTime is fired and the method returns nothing.
        CamCommand.syncDateTime(device);
    }


    /**
     * 查询SD卡是否插入
     */
    @Override
    public CommandResult sdcardPresentQuery(Device device) {
        // Returns a fresh default result without asking the camera.
        return new CommandResult();
    }

    /**
     * 设置工作模式
     */
    @Override
    public CommandResult setDevWorkMode(Device device, int workMode) {
        // Returns a fresh default result; the work mode is not sent.
        return new CommandResult();
    }

    /**
     * 设置设备密码
     */
    @Override
    public CommandResult setDeviceAccount(Device device, String oldPwd, String newPasswd, boolean isAdmin) {
        // Admin requests need oldPwd and other requests need newPasswd; if the required string is
        // empty, the method returns code -1 without contacting the camera.
        if ((isAdmin && StringUtils.isEmpty(oldPwd))
                || (!isAdmin && StringUtils.isEmpty(newPasswd))) {
            return new CommandResult(-1);
        } else {
            // Admin requests send oldPwd under text setting 768, and non-admin requests send
            // newPasswd under 769.
            return CamCommand.setSettingText(isAdmin ? 768 : 769,
                    isAdmin ? oldPwd : newPasswd);
        }
    }

    /**
     * 语音控制开关
     */
    @Override
    public CommandResult setVoiceCtrlSwitch(Device device, boolean isStart) {
        // Old value kept so it can be restored if the camera rejects the change; the same save,
        // write, send and restore steps are used by every cached setter below.
        int tmp = device.params.voiceCtrlSwitch;
        device.params.voiceCtrlSwitch = isStart ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.voiceCtrlSwitchGPID, isStart ? 1 : 0);
        // Any nonzero code counts as failure and rolls the cached flag back; a zero code keeps the
        // new 1 or 0.
        if (r.code != 0) {
            device.params.voiceCtrlSwitch = tmp;
        }
        return r;

    }

    /**
     * 设置原地守护
     */
    @Override
    public CommandResult setParkProtect(Device device, boolean enable) {

        int tmp = device.params.parkProtect;
        device.params.parkProtect = enable ? 1 : 0;
        // The switch goes out as 1 or 0 under the GPID stored for this parameter.
        CommandResult r = CamCommand.setSettingItem(device.params.parkProtectGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.parkProtect = tmp;
        }
        return r;

    }

    /**
     * 设置原地停车
     */
    @Override
    public CommandResult setParkingModel(Device device, int index) {
        // The index must be written to the field before the send, because ParseHexAt reads the new
        // value from that field, not from the argument.
        int tmp = device.params.parkMode;
        device.params.parkMode = index;
        // The value sent is what ParseHexAt derives from the option list at the new index, so
        // index 2 sends the option-derived value for entry 2, not the number 2.
        CommandResult r = CamCommand.setSettingItem(device.params.parkModeGPID,
                ParseHexAt(device.params.parkModeOptions, device.params.parkMode));
        if (r.code != 0) {
            device.params.parkMode = tmp;
        }

        return r;

    }

    /**
     * 设置原地守护/停车触发的灵敏度
     */
    @Override
    public CommandResult setParkingSensorLevel(Device device, int index) {
        // Same order as parking mode: store the index, derive the sent value from
        // parkingSensorOptions, and restore the index on a nonzero code.
        int tmp = device.params.parkingSensor;
        device.params.parkingSensor = index;
        CommandResult r = CamCommand.setSettingItem(device.params.parkingSensorGPID,
                ParseHexAt(device.params.parkingSensorOptions, device.params.parkingSensor));
        if (r.code != 0) {
            device.params.parkingSensor = tmp;
        }
        return r;
    }


    /**
     * 系统设置->视频录像设置方法
     */
    /**
     * 设置电子狗语音播报
     */
    @Override
    public CommandResult setEDogVoice(Device device, boolean enable) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 设置画质
     *
     * @param index 参数列表中的位置
     */
    @Override
    public CommandResult setVideoQuality(Device device, int index) {
        //音视频参数设置
        DeviceParamInfo.RecordResolutionInfo tmp = device.params.videoGraphicQC;
        // The index selects an options entry, and that entry replaces the cached object.
        device.params.videoGraphicQC = device.params.videoGraphicQCOptions.get(index);
        // The entry's own index field is sent, which can differ from the list position passed in.
        CommandResult r = CamCommand.setSettingItem(device.params.videoGraphicQCGPID, device.params.videoGraphicQC.index);
        if (r.code != 0) {
            device.params.videoGraphicQC = tmp;
        }
        return r;
    }

    /**
     * 设置视频码率
     */
    @Override
    public CommandResult setMediaRecordBitrate(Device device, int quality) {
        // Returns a fresh default result; the bitrate is not sent.
        return new CommandResult();
    }

    /**
     * 视频录制单个文件时长
     *
     * @param index 参数列表中的位置
     */
    @Override
    public CommandResult setVideoRecordFileDuration(Device device, final int index) {
        //音视频参数设置
        int tmp = device.params.recordFileDuration;
        // The index is cached first so ParseHexAt reads it from the field; on failure the old
        // duration index comes back.
        device.params.recordFileDuration = index;
        CommandResult r = CamCommand.setSettingItem(device.params.recordFileDurationGPID,
                ParseHexAt(device.params.recordFileDurationOptions, device.params.recordFileDuration));
        if (r.code != 0) {
            device.params.recordFileDuration = tmp;
        }

        return r;
    }

    /**
     * 设置录像曝光
     */
    @Override
    public CommandResult setMovieExposure(Device device, int index) {
        // Exposure index cached, converted through movieExposureOptions, and restored on a nonzero
        // code.
        int tmp = device.params.movieExposure;
        device.params.movieExposure = index;
        CommandResult r = CamCommand.setSettingItem(device.params.movieExposureGPID,
                ParseHexAt(device.params.movieExposureOptions, device.params.movieExposure));
        if (r.code != 0) {
            device.params.movieExposure = tmp;
        }
        return r;
    }

    /**
     * 设置抗闪烁
     */
    @Override
    public CommandResult setAntiFlicker(Device device, int index) {
        // Anti-flicker uses the same option-index pattern with antiFlickerOptions.
        int tmp = device.params.antiFlicker;
        device.params.antiFlicker = index;
        CommandResult r = CamCommand.setSettingItem(device.params.antiFlickerGPID,
                ParseHexAt(device.params.antiFlickerOptions, device.params.antiFlicker));
        if (r.code != 0) {
            device.params.antiFlicker = tmp;
        }
        return r;
    }

    /**
     * 自动录音
     */
    @Override
    public CommandResult setVoiceMicrophone(Device device, boolean isOn) {
        // Delegates straight to setMicEnabled, with no cached field to update or roll back.
        return CamCommand.setMicEnabled(isOn);
    }

    /**
     * 设置录音灵敏度
     */
    @Override
    public CommandResult setMicRecordSentivity(Device device, int velue) {
        // Returns a fresh default result; the sensitivity value is ignored.
        return new CommandResult();
    }

    /**
     * 倾斜抓拍
     */
    @Override
    public CommandResult setTiltSnapshoot(Device device, boolean enbale) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 打开或者关闭移动侦测
     */
    @Override
    public CommandResult setVideoMotionCheck(Device device, boolean enable) {

        // Motion detection is cached as 1 or 0 and rolled back if the camera rejects it.
        int tmp = device.params.motionCheck;
        device.params.motionCheck = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.motionCheckGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.motionCheck = tmp;
        }
        return r;
    }

    /**
     * 设置视频默认 "视频录像水印开关 Watermark "
     */
    @Override
    public CommandResult setVideoWatermark(Device device, boolean enable) {

        // The watermark switch is stored in videoOsd and sent under videoOsdGPID.
        int tmp = device.params.videoOsd;
        device.params.videoOsd = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.videoOsdGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.videoOsd = tmp;
        }
        return r;
    }

    /**
     * 设置视频默认 "视频录像水印时间信息显示方式开关 VideoOsdItem "
     */
    @Override
    public CommandResult setVideoWaterOsdItem(Device device, int index) {

        // Index into videoOsdItemOptions, converted by ParseHexAt before sending.
        int tmp = device.params.videoOsdItem;
        device.params.videoOsdItem = index;
        CommandResult r = CamCommand.setSettingItem(device.params.videoOsdItemGPID,
                ParseHexAt(device.params.videoOsdItemOptions, device.params.videoOsdItem));
        if (r.code != 0) {
            device.params.videoOsdItem = tmp;
        }
        return r;

    }

    /**
     * 设置自动录像, 是否启动开机录像
     */
    @Override
    public CommandResult setVideoAutoRecord(Device device, boolean enbale) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 设置视频镜像
     */
    @Override
    public CommandResult setVideoAllMirror(Device device, boolean enbale) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    @Override
    public CommandResult setVideoHorMirror(Device device, boolean enbale) {
        // Horizontal mirroring also returns a fresh default result without a command.
        return new CommandResult();
    }

    /**
     * 垂直镜像
     */
    @Override
    public CommandResult setVideoVerFlip(Device device, boolean enbale) {

        // Vertical flip is stored in verticalMirrorMode but sent under verticalMirrorGPID.
        int tmp = device.params.verticalMirrorMode;
        device.params.verticalMirrorMode = enbale ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.verticalMirrorGPID, enbale ? 1 : 0);
        if (r.code != 0) {
            device.params.verticalMirrorMode = tmp;
        }
        return r;
    }

    /**
     * 设置视频编码
     */
    @Override
    public CommandResult setVideoEncode(Device device, int type) {
        // Returns a fresh default result; the type is ignored.
        return new CommandResult();
    }

    /**
     * 设置视频畸变校正
     */
    @Override
    public CommandResult setVideoDistortedCorrection(Device device, boolean enable) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }


    /**
     * 系统设置->图像设置方法
     */
    /**
     * 拍照分辨率
     */
    @Override
    public CommandResult setSnapshotImageRes(Device device, int res) {
        // The res argument is used as an index into captureResolutionOptions, not as a resolution
        // value.
        int tmp = device.params.captureResolution;
        device.params.captureResolution = res;
        CommandResult r = CamCommand.setSettingItem(device.params.captureResolutionGPID,
                ParseHexAt(device.params.captureResolutionOptions, device.params.captureResolution));
        if (r.code != 0) {
            device.params.captureResolution = tmp;
        }
        return r;
    }

    /**
     * 拍照图像压缩质量
     */
    @Override
    public CommandResult setSnapshotImageQuality(Device device, int quality) {
        // The quality argument is an index into captureQualityOptions as well.
        int tmp = device.params.captureQuality;
        device.params.captureQuality = quality;
        CommandResult r = CamCommand.setSettingItem(device.params.captureQualityGPID,
                ParseHexAt(device.params.captureQualityOptions, device.params.captureQuality));
        if (r.code != 0) {
            device.params.captureQuality = tmp;
        }

        return r;
    }

    /**
     * 定时录像开关
     */
    @Override
    public CommandResult setTimelapseRecMode(Device device, boolean enable) {

        // The timelapse switch goes out under timelapseRecSwitchGPID, while the cached field is
        // timelapseRecMode.
        int tmp = device.params.timelapseRecMode;
        device.params.timelapseRecMode = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.timelapseRecSwitchGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.timelapseRecMode = tmp;
        }
        return r;
    }

    /**
     * 设置定时录像时长
     */
    @Override
    public CommandResult setTimelapseRecDuration(Device device, int index) {

        // The option list here is timelapseRecDurationOption, singular, unlike the other lists.
        int tmp = device.params.timelapseRecDuration;
        device.params.timelapseRecDuration = index;
        CommandResult r = CamCommand.setSettingItem(device.params.timelapseRecDurationGPID,
                ParseHexAt(device.params.timelapseRecDurationOption, device.params.timelapseRecDuration));
        if (r.code != 0) {
            device.params.timelapseRecDuration = tmp;
        }

        return r;
    }

    /**
     * 设置定时录像帧率
     */
    @Override
    public CommandResult setTimelapseRecFrameRate(Device device, int index) {

        // Frame-rate index cached, converted through timelapseRecFrameRateOptions, and restored on
        // failure.
        int tmp = device.params.timelapseRecFrameRate;
        device.params.timelapseRecFrameRate = index;
        CommandResult r = CamCommand.setSettingItem(device.params.timelapseRecFrameRateGPID,
                ParseHexAt(device.params.timelapseRecFrameRateOptions, device.params.timelapseRecFrameRate));
        if (r.code != 0) {
            device.params.timelapseRecFrameRate = tmp;
        }

        return r;
    }

    /**
     * 拍照水印
     */
    @Override
    public CommandResult setPhotoWatermark(Device device, boolean enable) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }


    /**
     * 設置語音提示播報
     */
    @Override
    public CommandResult setVoiceSpeakerSwitch(Device device, boolean enable) {

        // The speaker prompt switch is cached as 1 or 0 and sent under voiceSpeakerGPID.
        int tmp = device.params.voiceSpeakerSwitch;
        device.params.voiceSpeakerSwitch = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.voiceSpeakerGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.voiceSpeakerSwitch = tmp;
        }
        return r;
    }

    /**
     * 設置語音麥克風開關
     */
    @Override
    public CommandResult setVoiceMicrophoneSetting(Device device, boolean enable) {

        // Microphone setting as a cached switch, separate from setVoiceMicrophone, which calls
        // setMicEnabled.
        int tmp = device.params.voiceMicrophone;
        device.params.voiceMicrophone = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.voiceMicrophoneGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.voiceMicrophone = tmp;
        }

        return r;
    }

    /**
     * 開機語音
     */
    @Override
    public CommandResult setStartUpVoice(Device device, boolean enable) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 設置默認語音音量
     */
    @Override
    public CommandResult setVoiceSpeakerLevel(Device device, int index) {

        // The volume index is stored in voiceSpeaker and sent under voiceSpeakerItemGPID, not
        // voiceSpeakerGPID.
        int tmp = device.params.voiceSpeaker;
        device.params.voiceSpeaker = index;
        CommandResult r = CamCommand.setSettingItem(device.params.voiceSpeakerItemGPID, ParseHexAt(device.params.voiceSpeakerOptions, device.params.voiceSpeaker));
        if (r.code != 0) {
            device.params.voiceSpeaker = tmp;
        }
        return r;
    }


    /**
     * 系统设置->基本设置方法
     */
    /**
     * 视频设备分辨率
     */
    @Override
    public CommandResult setTvMode(Device device, int res) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    /**
     * 屏幕亮度
     */
    @Override
    public CommandResult setScreenLight(Device device, int light) {
        // Returns a fresh default result; the brightness value is ignored.
        return new CommandResult();
    }

    /**
     * 设置语言
     */
    @Override
    public CommandResult setDevLanguage(Device device, int value) {
        // Language index cached, then sent through languageOptions; only an accepted change goes
        // on to the reload steps.
        int tmp = device.params.language;
        device.params.language = value;
        CommandResult r = CamCommand.setSettingItem(device.params.languageGPID,
                ParseHexAt(device.params.languageOptions, device.params.language));
        // After a rejected change the old index is restored and nothing is reloaded.
        if (r.code != 0) {
            device.params.language = tmp;
        } else {
            //切换语言后重新加载设置项
            CommandResult r2 = CamCommand.loadMenuParameterFile();
            // The menu file is reloaded after an accepted language change; if that reload fails,
            // nothing else is refreshed, yet the method still returns the successful language
            // result.
            if (r2.isSuccess()) {
                // The session helper is reset before the router reloads anything.
                DeviceSessionHelper.reset();
                // The router is looked up from the camera service module each time and may be
                // null, in which case the reload stops after the reset.
                AbsDeviceRouter router = DalterexSDK.getModule(CameraService.class).deviceRouter;
                if (router != null) {
                    // Capabilities are loaded before the setting items.
                    router.settingRouter.loadingSettingCapability(device);
                    router.settingRouter.loadingSettingItems(device);
                }

            }
        }
        // The language command's result is returned, not the menu reload's.
        return r;

    }

    /**
     * 时间格式：12H/24H
     */
    @Override
    public CommandResult setDevTimeFormat(Device device, int index) {
        // Time format index cached and converted through timeFormatOptions.
        int tmp = device.params.timeFormat;
        device.params.timeFormat = index;
        CommandResult r = CamCommand.setSettingItem(device.params.timeFormatGPID,
                ParseHexAt(device.params.timeFormatOptions, device.params.timeFormat));
        if (r.code != 0) {
            device.params.timeFormat = tmp;
        }
        return r;
    }

    /**
     * 自动关机时长
     */
    @Override
    public CommandResult setAutoPowerOffDuration(Device device, int index) {
        // Auto power-off duration is an index into autoPowerOffDurationOptions, restored if the
        // camera rejects it.
        int tmp = device.params.autoPowerOffDuration;
        device.params.autoPowerOffDuration = index;
        CommandResult r = CamCommand.setSettingItem(device.params.autoPowerOffDurationGPID,
                ParseHexAt(device.params.autoPowerOffDurationOptions, device.params.autoPowerOffDuration));
        if (r.code != 0) {
            device.params.autoPowerOffDuration = tmp;
        }
        return r;
    }

    /**
     * 进入屏保时长
     */
    @Override
    public CommandResult setIntoScreenSaverDuration(Device device, int index) {
        // Screen-saver delay index cached and converted; compare case 250 in setNormalItemAction,
        // which sets a separate seconds-based field.
        int tmp = device.params.autoScreenSaverDuration;
        device.params.autoScreenSaverDuration = index;
        CommandResult r = CamCommand.setSettingItem(device.params.autoScreenSaverDurationGPID,
                ParseHexAt(device.params.autoScreenSaverDurationOptions, device.params.autoScreenSaverDuration));
        if (r.code != 0) {
            device.params.autoScreenSaverDuration = tmp;
        }
        return r;
    }

    @Override
    public CommandResult setPowerSave(Device device, boolean powerSave) {
        // Returns a fresh default result; nothing is sent.
        return new CommandResult();
    }

    @Override
    public CommandResult setSnapshotSensor(Device device, int index) {
        // The snapshot sensor level is stored in gSensor and sent through gSensorOptions.
        int tmp = device.params.gSensor;
        device.params.gSensor = index;
        CommandResult r = CamCommand.setSettingItem(device.params.gSensorGPID,
                ParseHexAt(device.params.gSensorOptions, device.params.gSensor));
        if (r.code != 0) {
            device.params.gSensor = tmp;
        }
        return r;
    }


    /**
     * 提示音开关
     */
    @Override
    public CommandResult setVTone(Device device, boolean enable) {
        // Tone switch cached as 1 or 0 with rollback on a nonzero code.
        int tmp = device.params.toneSwitch;
        device.params.toneSwitch = enable ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.toneSwitchGPID, enable ? 1 : 0);
        if (r.code != 0) {
            device.params.toneSwitch = tmp;
        }

        return r;

    }

    /**
     * 是否打开WDR
     */
    @Override
    public CommandResult setVideoWideDynamic(Device device, boolean openWdr) {

        // WDR switch cached as 1 or 0 with rollback on a nonzero code.
        int tmp = device.params.wdrSwitch;
        device.params.wdrSwitch = openWdr ? 1 : 0;
        CommandResult r = CamCommand.setSettingItem(device.params.wdrSwitchGPID, openWdr ? 1 : 0);
        if (r.code != 0) {
            device.params.wdrSwitch = tmp;
        }

        return r;
    }


    /**
     * 设置停车电压保护
     */
    @Override
    public CommandResult setParkingVoltageLevelSaving(Device device, float level) {
        // The float overload returns a fresh default result; only the int overload below sends a
        // command.
        return new CommandResult();
    }

    /**
     * @param level 保护级别
     */
    @Override
    public CommandResult setParkingVoltageLevelSaving(Device device, int level) {
        // The int level is an index into voltageOptions, cached in voltageIndex and restored on
        // failure.
        int tmp = device.params.voltageIndex;
        device.params.voltageIndex = level;
        CommandResult r = CamCommand.setSettingItem(device.params.voltageGPID, ParseHexAt(device.params.voltageOptions, device.params.voltageIndex));
        if (r.code != 0) {
            device.params.voltageIndex = tmp;
        }

        return r;
    }

    /**
     * 录像中抓拍
     */
    @Override
    public CommandResult setLockVideo(Device device) {
        // Fixed parameter id, logged in hex and sent directly through the camera wrapper instead
        // of CamCommand.
        int settingID = 37120;
        Logger.info(TAG, String.format("setLockVideo: settingID is: 0x%02x", settingID));
        // A single zero byte is sent as the parameter payload.
        byte param[] = {0x00};
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, 0, param);
        // Blocks the calling thread for one second after the send.
        ThreadUtils.sleep(1000);
        // The record state is marked as sensor-triggered without checking any reply from the
        // camera.
        device.recordInfo.isSensorRecOn = true;
        // Always returns the shared okResponse.
        return okResponse;
    }

    /**
     * 设置普通选项
     */
    @Override
    public CommandResult setNormalItemAction(int id, Device device, int index) {
        // Stays null for the handled ids, which return from inside their cases.
        CmdResult cmdResult = null;
        // Each handled id follows the same save, write, send and restore steps as the dedicated
        // setters; for example, id 243 with index 1 sends the hourClockOptions value at 1.
        switch (id) {
            case 242: {
                //屏幕保养模式
                int screenSaverMode = device.params.screenSaverMode;
                device.params.screenSaverMode = index;
                CommandResult r = CamCommand.setSettingItem(device.params.screenSaverModeGPID,
                        ParseHexAt(device.params.screenSaverModeOptions, device.params.screenSaverMode));
                if (r.code != 0) {
                    device.params.screenSaverMode = screenSaverMode;
                }
                return r;
            }
            case 250: {
                //屏保时长(秒)
                int autoScreenSaverSecDuration = device.params.autoScreenSaverSecDuration;
                device.params.autoScreenSaverSecDuration = index;
                CommandResult r = CamCommand.setSettingItem(device.params.autoScreenSaverSecDurationGPID,
                        ParseHexAt(device.params.autoScreenSaverSecDurationOptions, device.params.autoScreenSaverSecDuration));
                if (r.code != 0) {
                    device.params.autoScreenSaverSecDuration = autoScreenSaverSecDuration;
                }
                return r;
            }
            case 232: {
                //影像->曝光
                int captureExposure = device.params.captureExposure;
                device.params.captureExposure = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureExposureGPID,
                        ParseHexAt(device.params.captureExposureOptions, device.params.captureExposure));
                if (r.code != 0) {
                    device.params.captureExposure = captureExposure;
                }
                return r;
            }
            case 243: {
                int hourClock = device.params.hourClock;
                device.params.hourClock = index;
                CommandResult r = CamCommand.setSettingItem(device.params.hourClockGPID,
                        ParseHexAt(device.params.hourClockOptions, device.params.hourClock));
                if (r.code != 0) {
                    device.params.hourClock = hourClock;
                }
                return r;
            }
            case 249: {
                int captureDelay = device.params.captureDelay;
                device.params.captureDelay = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureDelayGPID,
                        ParseHexAt(device.params.captureDelayOptions, device.params.captureDelay));

                if (r.code != 0) {
                    device.params.captureDelay = captureDelay;
                }
                return r;
            }
            case 236: {
                int captureWhiteBalance = device.params.captureWhiteBalance;
                device.params.captureWhiteBalance = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureWhiteBalanceGPID,
                        ParseHexAt(device.params.captureWhiteBalanceOptions, device.params.captureWhiteBalance));
                if (r.code != 0) {
                    device.params.captureWhiteBalance = captureWhiteBalance;
                }
                return r;
            }
            case 234: {
                int captureISO = device.params.captureISO;
                device.params.captureISO = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureISOGPID,
                        ParseHexAt(device.params.captureISOOptions, device.params.captureISO));
                if (r.code != 0) {
                    device.params.captureISO = captureISO;
                }
                return r;
            }
            case 233: {
                int captureSharpness = device.params.captureSharpness;
                device.params.captureSharpness = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureSharpnessGPID,
                        ParseHexAt(device.params.captureSharpnessOptions, device.params.captureSharpness));
                if (r.code != 0) {
                    device.params.captureSharpness = captureSharpness;
                }
                return r;
            }
            case 235: {
                int captureOSDItem = device.params.captureOSDItem;
                device.params.captureOSDItem = index;
                CommandResult r = CamCommand.setSettingItem(device.params.captureOSDItemGPID,
                        ParseHexAt(device.params.captureOSDItemOptions, device.params.captureOSDItem));
                if (r.code != 0) {
                    device.params.captureOSDItem = captureOSDItem;
                }
                return r;
            }
            // An unrecognised id sends nothing and returns a new CmdResult, which the return type
            // shows is a CommandResult.
            default:
                cmdResult = new CmdResult();
        }

        // Reached only through the default branch.
        return cmdResult;
    }

    @Override
    public CommandResult setNormalSwitchAction(int id, Device device, boolean isOn) {

        // Non-null only for the default branch, as in setNormalItemAction.
        CmdResult cmdResult = null;
        switch (id) {
            case 39: {
                // The cached flag is written and the camera's result returned as is; this switch
                // action does not restore the old value.
                device.params.captureAntiShakingSwitch = isOn ? 1 : 0;
                CommandResult r2 = CamCommand.setSettingItem(device.params.captureAntiShakingSwitchGPID, isOn ? 1 : 0);
                return r2;
            }
            case 38: {
                device.params.captureSequenceSwitch = isOn ? 1 : 0;
                CommandResult r = CamCommand.setSettingItem(device.params.captureSequenceSwitchGPID, isOn ? 1 : 0);
                return r;
            }

            // Ids other than 38 and 39 send nothing and return a new CmdResult.
            default: {
                cmdResult = new CmdResult();
            }

        }

        // Reached only through the default branch.
        return cmdResult;
    }


    /**
     * 设置简单选项
     */
    @Override
    public CommandResult setSimpleItemAction(int id, Device device, int index) {

        // Looks the item up in the SDK's shared settings table by id; the item object is changed
        // in place, so any other holder of it sees the new value.
        SettingItem pItem = DalterexSDK.settingTable.items.get(id);
        // Old option index kept for the restore below.
        int tmp = pItem.value;
        pItem.value = index;
        Logger.warn(TAG, "setSimpleItemAction:" + pItem.key + ",option:" + index);
        String[] itemOptions = pItem.options;
        CommandResult r = null;
        // With options, the index is converted by ParseHexAt; with a null or empty option array,
        // the raw index is sent as the value.
        if (itemOptions != null && itemOptions.length > 0) {
            // The item's key string is the setting id; Integer.parseInt throws
            // NumberFormatException if it is not a decimal number.
            r = CamCommand.setSettingItem(Integer.parseInt(pItem.key), ParseHexAt(itemOptions, pItem.value));
        } else {
            r = CamCommand.setSettingItem(Integer.parseInt(pItem.key), pItem.value);
        }
        // A nonzero code restores the item's previous value.
        if (r.code != 0) {
            //恢复到修改前的值
            pItem.value = tmp;
        }
        return r;
    }

    /**
     * 开始/停止录像
     */
    @Override
    public CommandResult setMediaRecordStatus(Device device, boolean record) {
        // The record state in recordInfo changes only after the camera reports success.
        CommandResult r = CamCommand.setRecording(device, record);
        // A failed start or stop leaves recordInfo unchanged.
        if (r.isSuccess()) {
            if (record) {
                device.recordInfo.started();
            } else {
                device.recordInfo.stoped();
            }
        }

        return r;
    }

    @Override
    public CommandResult getMediaRecordDuration(Device device) {
        //每分钟向设备查询一次状态, 其余时间本地累加录像时间
        RecordInfo recordInfo = device.recordInfo;
        // The elapsed time in milliseconds drives the choice between asking the camera and
        // counting locally.
        long times = recordInfo.times;
        // On a whole minute, for example 60000 ms, the camera's status is queried and times is not
        // advanced; otherwise, for example at 59000 ms, one second is added locally, giving 60000.
        if ((times / 1000) % 60 == 0) {
            // The query's result is not passed on; the method returns okResponse either way.
            CommandResult r = CamCommand.getStatus(true);
        } else {
            recordInfo.times = times + 1000;
        }
        // Returns the shared okResponse.
        return okResponse;
    }

    @Override
    public CommandResult getMediaRecordStatus(Device device) {
        // Record status comes from the same status query with the flag true.
        return CamCommand.getStatus(true);
    }

    /**
     * 设置预览状态
     */
    @Override
    public CommandResult setMediaPreviewStatus(Device device, boolean record) {
        // Returns a fresh default result; the preview state is not sent.
        return new CommandResult();
    }

    /**
     * 设置录像格式
     */
    @Override
    public CommandResult setFormatType(Device device, int format) {
        // Returns a fresh default result; the format is ignored.
        return new CommandResult();
    }

    /**
     * 设置设备录像工作模式
     */
    @Override
    public CommandResult setMediaWorkMode(Device device, int index) {
        // Returns a fresh default result; the work mode index is ignored.
        return new CommandResult();
    }


}
