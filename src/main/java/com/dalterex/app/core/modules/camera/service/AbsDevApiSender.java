/*
 * Each method builds its argument, hands the device and one command to ApiCaller, and returns the
 * CommandResult as it comes back. The device.params copies are written before the call, so they
 * change even when the camera rejects the command. By contrast, the setting-table methods change
 * their SettingItem only after success, and setMediaRecordStatus moves recordInfo only after
 * success. Record status and the numeric settings do not go through onOff.
 */
package com.dalterex.app.core.modules.camera.service;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCaller;
import app.soc.SettingItem;

/**
 * The commands a camera family understands. The defaults send the matching AbsApi through
 * ApiCaller (MStar CGI family); other families override them. Switch values go as ON/OFF, option
 * settings as the option index. Values that the command handlers read from device.params are stored
 * there first.
 */
public abstract class AbsDevApiSender {

    /**
     * Turns a switch state into the text value the commands expect: true gives "ON", false gives
     * "OFF".
     */
    protected static String onOff(boolean on) {
        return on ? "ON" : "OFF";
    }

    public void setDeviceDatetime(Device device) {
        // Takes no date argument, so only the device and the command constant go to ApiCaller.
        ApiCaller.call(device, AbsApi.Basic_Device_SetDate);
    }

    /** The Wi-Fi name page (nameOnly) sends the camera's new Wi-Fi name, the password page its new password. */
    public CommandResult setDeviceAccount(Device device, String name, String newPasswd, boolean nameOnly) {
        // Both name and password go into the body whichever page calls this; nameOnly only picks
        // which command receives the body.
        JSONObject account = new JSONObject();
        try {
            account.put("username", name);
            account.put("password", newPasswd);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so in that case callers get an exception
            // instead of a CommandResult.
            throw new IllegalArgumentException(e);
        }
        return ApiCaller.call(device, nameOnly ? AbsApi.Manage_Wifi_Name : AbsApi.Manage_Wifi_Password, account);
    }

    /** Sets a setting-table item (by its id) to an option index (switches: 1 on, 0 off). */
    public CommandResult setSimpleItemAction(int id, Device device, int index) {
        // The item is looked up by id in the shared setting table, and when the item has options
        // the index must fit that array.
        SettingItem item = DalterexSDK.settingTable.getItemMap().get(id);
        // The value is the option text when the item has options, "ON"/"OFF" for type 1 items, and
        // otherwise the decimal index. For example, no options, type 1 and index 1 give "ON"; no
        // options, type 2 and index 3 give "3".
        String value = item.options != null ? item.options[index] : (item.type == 1 ? onOff(index == 1) : String.valueOf(index));
        // The property key goes into the command prefix, and the value is passed separately to
        // sendCommand.
        CommandResult result = ApiCaller.sendCommand(device, "set&property=" + item.key + "&value=", value);
        if (result.isSuccess()) {
            // The table keeps the index, not the text that was sent, and only after the camera
            // accepts it, so a failed call leaves the old selection in place.
            item.value = index;
        }
        return result;
    }

    public CommandResult setNormalItemAction(int id, Device device, int index) {
        // Behaves exactly like setSimpleItemAction here; a subclass can override the two
        // separately.
        return setSimpleItemAction(id, device, index);
    }

    public CommandResult setNormalSwitchAction(int id, Device device, boolean isOn) {
        // A switch that is on becomes index 1, which setSimpleItemAction turns into "ON" for type
        // 1 items and into "1" for items without options of other types.
        return setSimpleItemAction(id, device, isOn ? 1 : 0);
    }

    public CommandResult setInputSimpleItemAction(SettingItem item, Device device, String text) {
        // The free text is sent as given, and item.text changes only on success.
        CommandResult result = ApiCaller.sendCommand(device, "set&property=" + item.key + "&value=", text);
        if (result.isSuccess()) {
            item.text = text;
        }
        return result;
    }

    public CommandResult logon(Device device) {
        return ApiCaller.call(device, AbsApi.Basic_Auth_Logon);
    }

    public CommandResult logout(Device device) {
        return ApiCaller.call(device, AbsApi.Basic_Auth_Logout);
    }

    public CommandResult getDeviceBaseinfo(Device device) {
        return ApiCaller.call(device, AbsApi.Basic_Device_GetBaseinfo);
    }

    public CommandResult setDevLanguage(Device device, int value) {
        return ApiCaller.call(device, AbsApi.Basic_Device_SetLanguage, value);
    }

    public CommandResult setDevTimeFormat(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Basic_Device_SetTimeFormat, index);
    }

    public CommandResult setDevTimeZone(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Basic_Device_SetTimeZone, index);
    }

    public CommandResult setDeviceReset(Device device) {
        return ApiCaller.call(device, AbsApi.Manage_Reset_Config);
    }

    public CommandResult setDeviceSdcardFormat(Device device, int type) {
        return ApiCaller.call(device, AbsApi.Manage_Sdcard_Format);
    }

    public CommandResult sdcardPresentQuery(Device device) {
        return ApiCaller.call(device, AbsApi.DEV_SDCARD_STATUS_QUERY);
    }

    public CommandResult setDeviceRebootWifi(Device device) {
        return ApiCaller.call(device, AbsApi.Manage_Wifi_Reboot);
    }

    public CommandResult setSelectSdCard(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Manage_Sdcard_Select, index);
    }

    public CommandResult getMediaRecordStatus(Device device) {
        return ApiCaller.call(device, AbsApi.Media_Video_GetRecordStatus);
    }

    /** The record state follows an accepted command, as GoPlusDevApiSender's does. */
    public CommandResult setMediaRecordStatus(Device device, boolean record) {
        // Unlike the switch commands, record status goes as the number 1 or 0, not as ON/OFF.
        CommandResult r = ApiCaller.call(device, AbsApi.Media_Video_SetRecordStatus, record ? 1 : 0);
        if (r.isSuccess()) {
            if (record) {
                device.recordInfo.started();
            } else {
                // stoped also sets recordInfo.times back to 0.
                device.recordInfo.stoped();
            }
        }
        return r;
    }

    public CommandResult getMediaRecordDuration(Device device) {
        return ApiCaller.call(device, AbsApi.Media_Video_GetRecordDuration);
    }

    public CommandResult setMediaWorkMode(Device device, int index) {
        // Uses the media work-mode command; setDevWorkMode below sends the system-mode command
        // instead.
        return ApiCaller.call(device, AbsApi.Media_Work_SetWorkMode, index);
    }

    public CommandResult setMediaPreviewStatus(Device device, boolean record) {
        // The preview state goes as ON/OFF text, while the record status command above takes 1/0.
        return ApiCaller.call(device, AbsApi.Media_Preview_Status, onOff(record));
    }

    public CommandResult setMediaRecordBitrate(Device device, int quality) {
        return ApiCaller.call(device, AbsApi.Media_Video_Bitrate, quality);
    }

    public CommandResult setLockVideo(Device device) {
        return ApiCaller.call(device, AbsApi.Media_Video_Lock);
    }

    public CommandResult queryRtsGpsInfo(Device device) {
        return ApiCaller.call(device, AbsApi.DEV_GET_REALTIME_GPS_POS);
    }

    public CommandResult queryGpsSignal(Device device) {
        return ApiCaller.call(device, AbsApi.DEV_GET_REALTIME_GPS_POS);
    }

    public CommandResult setDevWorkMode(Device device, int workMode) {
        // workMode is passed through as given, with no mapping to an option index here.
        return ApiCaller.call(device, AbsApi.Config_SYSTEM_MODE, workMode);
    }

    public CommandResult setAntiFlicker(Device device, int index) {
        device.params.antiFlicker = index;
        return ApiCaller.call(device, AbsApi.Config_ANTI_FLICKER, index);
    }

    public CommandResult setAutoPowerOffDuration(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_PowerOff_Delay, index);
    }

    public CommandResult setIntoScreenSaverDuration(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Device_ScreenSaverDuration, index);
    }

    public CommandResult setScreenLight(Device device, int light) {
        // Brightness is stored and sent as the raw light value, not as an option index.
        device.params.screenLight = light;
        return ApiCaller.call(device, AbsApi.Config_Device_ScreenLight, light);
    }

    public CommandResult setVideoRecordFileDuration(Device device, int index) {
        // The file duration is kept as the option index, not as a time length.
        device.params.recordFileDuration = index;
        return ApiCaller.call(device, AbsApi.Config_Video_FileDuration, index);
    }

    public CommandResult setVideoQuality(Device device, int index) {
        // The stored value is the entry at index in videoGraphicQCOptions, not the index itself,
        // so an index outside that list throws before any command goes out.
        device.params.videoGraphicQC = device.params.videoGraphicQCOptions.get(index);
        return ApiCaller.call(device, AbsApi.Config_Video_RecordResolution, index);
    }

    public CommandResult setMovieExposure(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Video_Exposure, index);
    }

    public CommandResult setVideoMotionCheck(Device device, boolean enable) {
        // Motion detection is sent without storing anything in params.
        return ApiCaller.call(device, AbsApi.Config_Video_MotionCheck, onOff(enable));
    }

    public CommandResult setVideoWatermark(Device device, boolean enable) {
        // Switches kept in device.params are stored as 1 for on and 0 for off, while the command
        // itself gets ON/OFF.
        device.params.videoOsd = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Video_Watermark, onOff(enable));
    }

    public CommandResult setVideoWaterOsdItem(Device device, int index) {
        // The watermark item index is kept apart from the on/off flag that setVideoWatermark sets.
        device.params.videoOsdItem = index;
        return ApiCaller.call(device, AbsApi.Config_Video_Watermark_Items, index);
    }

    public CommandResult setVideoWideDynamic(Device device, boolean openWdr) {
        // Wide dynamic range follows the same pattern: store 1/0, send ON/OFF.
        device.params.wdrSwitch = openWdr ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Video_WideDynamic, onOff(openWdr));
    }

    public CommandResult setVideoAllMirror(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Video_ALL_MIRROR, onOff(enable));
    }

    public CommandResult setVideoHorMirror(Device device, boolean enable) {
        // Horizontal and vertical mirror each keep their own 1/0 field, while setVideoAllMirror
        // stores nothing.
        device.params.horizontalMirrorMode = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Video_Horizontal_MIRROR, onOff(enable));
    }

    public CommandResult setVideoVerFlip(Device device, boolean enable) {
        device.params.verticalMirrorMode = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Video_Vertical_FLIP, onOff(enable));
    }

    public CommandResult setVideoEncode(Device device, int type) {
        // The encode type number is stored and sent unchanged.
        device.params.videoEncode = type;
        return ApiCaller.call(device, AbsApi.Config_Video_ENC, type);
    }

    public CommandResult setVideoAutoRecord(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Cycle_Rec_Switch, onOff(enable));
    }

    public CommandResult setVideoDistortedCorrection(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Video_Distorted_Correction, onOff(enable));
    }

    public CommandResult setVideoFileFormat(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Video_File_Format, index);
    }

    public CommandResult setRecOsdSpeed(Device device, boolean isOsdSpeed) {
        return ApiCaller.call(device, AbsApi.Config_Video_OSD_Speed, onOff(isOsdSpeed));
    }

    public CommandResult setPhotoWatermark(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Photo_Watermark, onOff(enable));
    }

    public CommandResult setSnapshotImageRes(Device device, int res) {
        // The resolution value is stored exactly as given, the same number that is sent.
        device.params.captureResolution = res;
        return ApiCaller.call(device, AbsApi.Config_Snapshot_ImageSize, res);
    }

    public CommandResult setSnapshotImageQuality(Device device, int quality) {
        return ApiCaller.call(device, AbsApi.Config_Snapshot_ImageQuality, quality);
    }

    public CommandResult setSnapshotSensor(Device device, int index) {
        device.params.gSensor = index;
        return ApiCaller.call(device, AbsApi.Config_Snapshot_SensorLevel, index);
    }

    public CommandResult setSnapshotGesture(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Snapshot_Gesture_level, index);
    }

    public CommandResult setSnapshotAssociateVideo(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Snapshot_Associate_Video, onOff(enable));
    }

    public CommandResult setTiltSnapshoot(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Tilt_Snapshoot, onOff(enable));
    }

    public CommandResult setParkProtect(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Parking_Guard, onOff(enable));
    }

    public CommandResult setParkingModel(Device device, int index) {
        device.params.parkMode = index;
        return ApiCaller.call(device, AbsApi.Config_Parking_Mode, index);
    }

    public CommandResult setParkingSensorLevel(Device device, int index) {
        // The parking sensor level index is stored in its own field, apart from gSensor.
        device.params.parkingSensor = index;
        return ApiCaller.call(device, AbsApi.Config_Parking_Sensor, index);
    }

    public CommandResult setTimelapseRecMode(Device device, boolean enable) {
        // The time-lapse switch, duration and frame rate each keep their value in device.params
        // before sending.
        device.params.timelapseRecMode = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Parking_TimeLapseSwitch, onOff(enable));
    }

    public CommandResult setTimelapseRecDuration(Device device, int index) {
        device.params.timelapseRecDuration = index;
        return ApiCaller.call(device, AbsApi.Config_Parking_DurationLimit, index);
    }

    public CommandResult setTimelapseRecFrameRate(Device device, int index) {
        device.params.timelapseRecFrameRate = index;
        return ApiCaller.call(device, AbsApi.Config_Parking_RecFrame, index);
    }

    public CommandResult setParkingVoltageLevelSaving(Device device, float level) {
        // The float and int overloads send the same command. Which one runs depends on the
        // argument's static type: for example, 11.5f goes through this one and 12 through the int
        // one.
        return ApiCaller.call(device, AbsApi.Config_Volgate_level, level);
    }

    public CommandResult setParkingVoltageLevelSaving(Device device, int level) {
        return ApiCaller.call(device, AbsApi.Config_Volgate_level, level);
    }

    public CommandResult setAudioRecord(Device device, boolean enable) {
        // Audio recording is the microphone switch, so this sends the same command and stores the
        // same field as setVoiceMicrophone.
        return setVoiceMicrophone(device, enable);
    }

    public CommandResult setVoiceMicrophone(Device device, boolean isOn) {
        device.params.voiceMicrophone = isOn ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Voice_Microphone, onOff(isOn));
    }

    public CommandResult setVoiceMicrophoneSetting(Device device, boolean enable) {
        // Has the same effect as setVoiceMicrophone: voiceMicrophone is set to 1/0 and the
        // microphone command is sent as ON/OFF.
        device.params.voiceMicrophone = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Voice_Microphone, onOff(enable));
    }

    public CommandResult setMicRecordSentivity(Device device, int value) {
        // Microphone sensitivity goes as a number and is not stored.
        return ApiCaller.call(device, AbsApi.Config_Microphone_Record_Sentivity, value);
    }

    public CommandResult setVoiceSpeakerLevel(Device device, int index) {
        // The speaker level index is stored, while setVoiceSpeakerSwitch stores nothing.
        device.params.voiceSpeaker = index;
        return ApiCaller.call(device, AbsApi.Config_Voice_SpeakerLevel, index);
    }

    public CommandResult setVoiceSpeakerSwitch(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Voice_Speaker_Switch, onOff(enable));
    }

    public CommandResult setStartUpVoice(Device device, boolean enable) {
        // Startup voice, tone and voice control each keep a 1/0 switch field in params.
        device.params.startupVoiceSwitch = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Voice_StartUp, onOff(enable));
    }

    public CommandResult setVTone(Device device, boolean enable) {
        device.params.toneSwitch = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Voice_Tone, onOff(enable));
    }

    public CommandResult setVoiceCtrlSwitch(Device device, boolean isStart) {
        device.params.voiceCtrlSwitch = isStart ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_Voice_Ctrl_Switch, onOff(isStart));
    }

    public CommandResult setPowerOffVoice(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_PowerOff_Voice, onOff(enable));
    }

    public CommandResult setEDogVoice(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_EDOG_SWITCH, onOff(enable));
    }

    public CommandResult setTvMode(Device device, int res) {
        // The display mode is sent as the given number and is not kept in params.
        return ApiCaller.call(device, AbsApi.Config_Video_DisplayMode, res);
    }

    public CommandResult setFormatType(Device device, int format) {
        return ApiCaller.call(device, AbsApi.Config_format_type, format);
    }

    public CommandResult setFormattingAlert(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Format_Alert, onOff(enable));
    }

    public CommandResult setFormatTimeDuration(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Format_Time_Duration, index);
    }

    public CommandResult setHeadLightAlert(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_HeadLight_Alert, onOff(enable));
    }

    public CommandResult setIRMode(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_IR_Model, index);
    }

    public CommandResult setDrivingFatigueDuration(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Driving_Fatigue, index);
    }

    public CommandResult setUnitSpeed(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_UNIT_SPEED, index);
    }

    public CommandResult setRearMirror(Device device, int index) {
        // The rear mirror is an option index here, not an ON/OFF switch like the main camera's
        // mirror setters.
        device.params.rearMirror = index;
        return ApiCaller.call(device, AbsApi.Config_Rear_Mirror, index);
    }

    public CommandResult setAdas(Device device, boolean enable) {
        // Only the ADAS master switch is stored; the item index, LDWS and FCWS setters below send
        // without storing anything.
        device.params.adasSwitch = enable ? 1 : 0;
        return ApiCaller.call(device, AbsApi.Config_ALARM_ADAS, onOff(enable));
    }

    public CommandResult setAdasItem(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_ALARM_ADAS_ITEMS, index);
    }

    public CommandResult setLDWS(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_ALARM_LDWS, onOff(enable));
    }

    public CommandResult setFCWS(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_ALARM_FCWS, onOff(enable));
    }

    public CommandResult setPowerSave(Device device, boolean powerSave) {
        return ApiCaller.call(device, AbsApi.Config_Power_Supply_Mode_1, onOff(powerSave));
    }

    public CommandResult setAntiProtect(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Anti_Protect, onOff(enable));
    }

    public CommandResult setDevTheme(Device device, int index) {
        return ApiCaller.call(device, AbsApi.Config_Dev_Theme, index);
    }

    public CommandResult setEmotionTip(Device device, boolean enable) {
        return ApiCaller.call(device, AbsApi.Config_Emotion_Tip, onOff(enable));
    }

    public CommandResult sendUpateCmd(Device device) {
        return ApiCaller.call(device, AbsApi.DEV_UPDATE_LOCAL);
    }
}
