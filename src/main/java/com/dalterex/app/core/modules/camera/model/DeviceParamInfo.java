/*
 * Stores a connected camera's settings as flat public fields, most of them in groups. A group has
 * a current value, a GPID companion, an Options array and a Labels array to display. An instance
 * initializer marks most int settings as unset before anything fills them in. Static indexOf
 * helpers map a raw value back to its position in an options array. The few instance methods read
 * camera count, the viewed camera and storage state.
 */
package com.dalterex.app.core.modules.camera.model;

import java.util.ArrayList;
import java.util.List;

import tortenia.com.GPCamLib.GPXMLParse;

/** The camera's setting values; option arrays hold the camera's raw values, index fields point into them. */
public class DeviceParamInfo {
    /**
     * Work-mode codes 0 and 1. A field still holding the initializer's -1 equals neither of them.
     */
    public static final int CAR_WORK_MODE = 0;
    public static final int MOTO_WORK_MODE = 1;

    public int adasSwitch;
    public int antiFlicker;
    /**
     * The GPID companions are not in the initializer's chain and start at 0, so 0 there cannot
     * mean unset.
     */
    public int antiFlickerGPID;
    /**
     * Options and Labels arrays stay null until filled. indexOf returns -1 for a null array
     * instead of throwing, but the arrays are indexed directly elsewhere, so check for null first.
     */
    public String[] antiFlickerOptions;
    public int antiProtect;
    public int audioRecord;
    public int autoPowerOffDuration;
    public int autoPowerOffDurationGPID;
    public String[] autoPowerOffDurationOptions;
    public int autoScreenSaverDuration;
    public int autoScreenSaverDurationGPID;
    public String[] autoScreenSaverDurationOptions;
    public int autoScreenSaverSecDuration;
    public int autoScreenSaverSecDurationGPID;
    public String[] autoScreenSaverSecDurationOptions;
    public boolean camNeedSwitchByPlugin;
    /**
     * Neither camNum index is in the initializer's chain, so both start at 0, which isViewedFront
     * reads as the front view.
     */
    public int camNumHistoryIndex;
    public int camNumIndex;
    /**
     * When set, its length overrides Device.camCount in getCamCount.
     */
    public String[] camNumOptions;
    /**
     * A boolean array, unlike the other option arrays; nothing here keeps its length in step with
     * camNumOptions.
     */
    public boolean[] camOnlineOptions;
    public String[] camPreviewParams;
    public int captureAntiShakingSwitch;
    public int captureAntiShakingSwitchGPID;
    public int captureDelay;
    public int captureDelayGPID;
    public String[] captureDelayOptions;
    public int captureExposure;
    public int captureExposureGPID;
    public String[] captureExposureOptions;
    public int captureISO;
    public int captureISOGPID;
    public String[] captureISOOptions;
    public int captureOSDItem;
    public int captureOSDItemGPID;
    public String[] captureOSDItemOptions;
    public int captureQuality;
    public int captureQualityGPID;
    public String[] captureQualityOptions;
    public int captureResolution;
    public int captureResolutionGPID;
    public String[] captureResolutionOptions;
    public int captureSequenceSwitch;
    public int captureSequenceSwitchGPID;
    public int captureSharpness;
    public int captureSharpnessGPID;
    public String[] captureSharpnessOptions;
    public int captureWhiteBalance;
    public int captureWhiteBalanceGPID;
    public String[] captureWhiteBalanceOptions;
    public int displayLiveOSD;
    public int displayMode;
    public int dmsSwitch;
    public int doubleCamRec;
    public int edogSwitch;
    public int formateType;
    public String[] formateTypeOptions;
    public int gSensor;
    public int gSensorGPID;
    public String[] gSensorOptions;
    public int gpsSyncTime;
    public int horizontalMirrorMode;
    public int hourClock;
    public int hourClockGPID;
    public String[] hourClockOptions;
    public String iccid;
    public String imei;
    public int irSwitch;
    public boolean isUseRtspAvAsMutilCamera;
    public int language;
    public int languageGPID;
    public String[] languageOptions;
    public String[] liveModeRecOptions;
    public String[] liveModeSnapshotOptions;
    public int motionCheck;
    public int motionCheckGPID;
    public int movieExposure;
    public int movieExposureGPID;
    public String[] movieExposureOptions;
    public boolean needRebootWifi;
    public int parkMode;
    public int parkModeGPID;
    public String[] parkModeOptions;
    public int parkProtect;
    public int parkProtectGPID;
    public int parkingSensor;
    public int parkingSensorGPID;
    public String[] parkingSensorOptions;
    public int phoneSyncDateSwitch;
    public int photoOsd;
    public int powerSupplyMode;
    public int rearMirror;
    public String[] rearMirrorLabels;
    public String[] rearMirrorOptions;
    public int recordFileDuration;
    public int recordFileDurationGPID;
    public String[] recordFileDurationOptions;
    public int screenLight;
    public String[] screenLightOptions;
    public int screenSaverMode;
    public int screenSaverModeGPID;
    public String[] screenSaverModeOptions;
    /**
     * A long that is not reset by the initializer, so it starts at 0 rather than -1.
     */
    public long sdFree;
    public String[] sdcardLabels;
    public String[] sdcardOptions;
    public int speedUnit;
    public String[] speedUnitLabels;
    public String[] speedUnitOptions;
    public int startupVoiceSwitch;
    /**
     * Null until filled. hasMultiStorage needs at least two entries, and cleanMultiStorage sets
     * the list back to null rather than emptying it.
     */
    public List<DeviceSdCard> storageList;
    public int timeFormat;
    public int timeFormatGPID;
    public String[] timeFormatOptions;
    public int timeZone;
    public int timelapseRecDuration;
    public int timelapseRecDurationGPID;
    public String[] timelapseRecDurationLabels;
    public boolean timelapseRecDurationLabelsFromAppXml;
    public String[] timelapseRecDurationOption;
    public int timelapseRecFrameRate;
    public int timelapseRecFrameRateGPID;
    public String[] timelapseRecFrameRateLabels;
    public String[] timelapseRecFrameRateOptions;
    public int timelapseRecMode;
    public int timelapseRecSwitchGPID;
    public int toneSwitch;
    public int toneSwitchGPID;
    public int verticalMirrorGPID;
    public int verticalMirrorMode;
    public int videoEncode;
    public String[] videoEncodeOptions;
    /**
     * Held as an object, not as an index, so it is null until set and gets no -1 default.
     */
    public RecordResolutionInfo videoGraphicQC;
    public int videoGraphicQCGPID;
    public String[] videoGraphicQCLabels;
    /**
     * These options are objects rather than strings, so the indexOf helpers cannot search them.
     */
    public List<RecordResolutionInfo> videoGraphicQCOptions;
    public int videoOsd;
    public int videoOsdGPID;
    public int videoOsdItem;
    public int videoOsdItemGPID;
    public String[] videoOsdItemOptions;
    public String[] videoOsdSwitchOptions;
    public RecordResolutionInfo videoRearGraphicQC;
    public RecordResolutionInfo videoThirdGraphicQC;
    public int voiceCtrlSwitch;
    public int voiceCtrlSwitchGPID;
    public int voiceMicrophone;
    public int voiceMicrophoneGPID;
    public int voiceSpeaker;
    public int voiceSpeakerGPID;
    public int voiceSpeakerItemGPID;
    public String[] voiceSpeakerOptions;
    public int voiceSpeakerSwitch;
    public int voltageGPID;
    public int voltageIndex;
    public String[] voltageOptions;
    public int wdrSwitch;
    public int wdrSwitchGPID;
    public String[] wdrSwitchOptions;
    public String xiaoCHXLocalPath;
    public ArrayList<GPXMLParse.GPXMLCategory> xmlGategory;

    /**
     * This second block follows the same pattern. Its int settings are also in the initializer's
     * chain, and its arrays start null.
     */
    public int adasItem;
    public String[] adasItemLabels;
    public String[] adasItemOptions;
    public int allMirrorMode;
    public String[] antiFlickerLabels;
    public String[] autoPowerOffDurationLabels;
    public int autoRecord;
    public String[] autoScreenSaverDurationLabels;
    public String[] autoScreenSaverSecDurationLabels;
    public int backCarSignalSwitch;
    public int bitRate;
    public String[] bitRateLabels;
    public int bsd;
    public String[] bsdLabels;
    public int bsdVoiceMode;
    public String[] bsdVoiceModeLabels;
    public int bsdVoiceSwitch;
    public String[] captureDelayLabels;
    public String[] captureExposureLabels;
    public String[] captureISOLabels;
    public String[] captureOSDItemLabels;
    public String[] captureQualityLabels;
    public String[] captureResolutionLabels;
    public String[] captureSharpnessLabels;
    public String[] captureWhiteBalanceLabels;
    public int cycleRecSwitch;
    public int delayRecSwitch;
    public int devWorkMode;
    public String[] devWorkModeLabels;
    public String[] displayModeLabels;
    public String[] displayModeOptions;
    public int drivingFatigueDuration;
    public String[] drivingFatigueDurationLabels;
    public String[] drivingFatigueDurationOptions;
    public int emotionTip;
    public int emrRecLockSwitch;
    public int externalRecSwitch;
    public int fcwsSwitch;
    public int formatAlert;
    public int formateTimeDuration;
    public String[] formateTimeDurationLabels;
    public String[] formateTypeLabels;
    public String[] gSensorLabels;
    public int gestureSensor;
    public String[] gestureSensorLabels;
    public String[] gestureSensorOptions;
    public int gpsReadyVoiceSwitch;
    public int headLightAlert;
    public String[] hourClockLabels;
    public int hudMode;
    public String[] hudModeLabels;
    public String[] irSwitchLabels;
    public String[] irSwitchOptions;
    public String[] languageLabels;
    public int ldwsSwitch;
    public int logoOSDSwitch;
    public int micSensitivity;
    public String[] micSensitivityLabels;
    public String[] micSensitivityOptions;
    public int motionDetect;
    public String[] motionDetectLabels;
    public String[] motionDetectOptions;
    public String[] movieExposureLabels;
    public String originCamId;
    public int osdGps;
    public int osdSpeed;
    public String[] parkModeLabels;
    public String[] parkingSensorLabels;
    public int powerOffVoiceSwitch;
    public int powerSaveSwitch;
    public int preRecSwitch;
    public int rearFirstPreviewSwitch;
    public String[] recordFileDurationLabels;
    public String[] screenLightLabels;
    public String[] screenSaverModeLabels;
    public int slowMotionPlay;
    public String[] slowMotionPlayLabels;
    public int snapshotVoiceGestureSwitch;
    public int snapshotVoiceGsensorSwitch;
    public int snapshotVoiceMonitorSwitch;
    public int snapshotVoicePhoneSwitch;
    public int speedSnapshotSwitch;
    public int statusLedSwitch;
    public int theme;
    public String[] themeLabels;
    public int tiltSnapshootSwitch;
    public String[] timeFormatLabels;
    public String[] timeZoneLabels;
    public String[] timeZoneOptions;
    public int vibrationRecSwitch;
    public int videoColor;
    public String[] videoColorLabels;
    public String[] videoEncodeLabels;
    public int videoFileFormat;
    public String[] videoFileFormatLabels;
    public String[] videoOsdItemLabels;
    public String[] voiceSpeakerLabels;
    /**
     * A float reading that is not part of the chain, so it starts at 0.0 while voltageIndex starts
     * at -1.
     */
    public float voltage;
    public String[] voltageLabels;
    /**
     * False by default.
     */
    public boolean isCanCopy;
    public int sdcard;
    public String originAv;

    /** Settings the camera has not reported stay -1, so the settings screen hides their rows. */
    {
        // A chained assignment evaluates right to left, so every name in it ends up -1. A setting
        // added to the class but left out of this chain starts at 0 instead, and 0 reads as a real
        // value.
        adasItem = adasSwitch = allMirrorMode = antiFlicker = antiProtect = autoPowerOffDuration = autoRecord =
        autoScreenSaverDuration = autoScreenSaverSecDuration = backCarSignalSwitch = bitRate = bsd = bsdVoiceMode =
        bsdVoiceSwitch = captureAntiShakingSwitch = captureDelay = captureExposure = captureISO = captureOSDItem =
        captureQuality = captureResolution = captureSequenceSwitch = captureSharpness = captureWhiteBalance =
        cycleRecSwitch = delayRecSwitch = devWorkMode = displayMode = dmsSwitch = drivingFatigueDuration =
        edogSwitch = emotionTip = emrRecLockSwitch = externalRecSwitch = fcwsSwitch = formatAlert =
        formateTimeDuration = formateType = gSensor = gestureSensor = gpsReadyVoiceSwitch = gpsSyncTime =
        headLightAlert = horizontalMirrorMode = hourClock = hudMode = irSwitch = language = ldwsSwitch =
        logoOSDSwitch = micSensitivity = motionCheck = motionDetect = movieExposure = osdGps = osdSpeed = parkMode =
        parkProtect = parkingSensor = phoneSyncDateSwitch = powerOffVoiceSwitch = powerSaveSwitch = preRecSwitch =
        rearFirstPreviewSwitch = rearMirror = recordFileDuration = screenLight = screenSaverMode = slowMotionPlay =
        snapshotVoiceGestureSwitch = snapshotVoiceGsensorSwitch = snapshotVoiceMonitorSwitch =
        snapshotVoicePhoneSwitch = speedSnapshotSwitch = speedUnit = startupVoiceSwitch = statusLedSwitch = theme =
        tiltSnapshootSwitch = timeFormat = timeZone = timelapseRecDuration = timelapseRecFrameRate =
        timelapseRecMode = toneSwitch = verticalMirrorMode = vibrationRecSwitch = videoColor = videoEncode =
        videoFileFormat = videoOsd = videoOsdItem = voiceCtrlSwitch = voiceSpeaker = voiceSpeakerSwitch =
        voltageIndex = wdrSwitch = -1;
    }

    /**
     * One resolution choice. width and height are ints, while frameRate and audioSample are kept
     * as strings.
     */
    public static class RecordResolutionInfo {
        public int index;
        public String name;
        public String value;
        public String format;
        public int width;
        public int height;
        public String frameRate;
        public String audioSample;
        public int iCatchId;
    }

    /**
     * Exact, case-sensitive matching where the first equal entry wins. Example: options
     * {"0","1","2"} with value "2" gives 2, while "x", a null value or a null array gives -1. A
     * null entry is simply skipped, because equals is called on value.
     */
    public static int indexOf(String[] options, String value) {
        if (options == null || value == null) {
            return -1;
        }
        for (int i = 0; i < options.length; i++) {
            if (value.equals(options[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(String[] options, int value) {
        // Compares the decimal text of value, so options holding "01" would not match 1.
        return indexOf(options, String.valueOf(value));
    }

    /** Index of the option range that holds value: the last option not above it (floor) or the first not below it. */
    public static int indexOfIntRang(String[] options, String value, boolean floor) {
        // A null array gives -1, but unlike indexOf, a null value throws NullPointerException and
        // non-numeric text or a non-numeric option throws NumberFormatException. Surrounding
        // spaces are trimmed.
        if (options == null) {
            return -1;
        }
        int v = Integer.parseInt(value.trim());
        int found = -1;
        // Example with options {"30","60","120"}: value "90" gives 1 with floor (the last entry at
        // most 90) and 2 without (the first at least 90). Value "10" gives -1 and 0, and "200"
        // gives 2 and -1. Floor scans every entry and keeps the last match in array order, so the
        // result only means a range when the options are ascending.
        for (int i = 0; i < options.length; i++) {
            int o = Integer.parseInt(options[i].trim());
            if (floor ? o <= v : o >= v) {
                found = i;
                if (!floor) {
                    break;
                }
            }
        }
        return found;
    }

    public int getCamCount(Device device) {
        // Example: a camNumOptions of length 3 gives 3 even if the device reports 1. With no
        // options, Device.camCount is used, which is 1 by default.
        return camNumOptions != null ? camNumOptions.length : device.camCount;
    }

    /** True while the live view shows the front camera. */
    public boolean isViewedFront() {
        // Any camNumIndex of 0 or below counts as the front camera, and any positive index counts
        // as another camera.
        return camNumIndex <= 0;
    }

    public boolean hasMultiStorage() {
        return storageList != null && storageList.size() > 1;
    }

    public void cleanMultiStorage() {
        storageList = null;
    }
}
