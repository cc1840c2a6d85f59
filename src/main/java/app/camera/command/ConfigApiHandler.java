/*
 * Produces the value to send for each configuration setting from the Device's parameter state, and
 * parses configuration capability and value results back into that device. Unlike the other
 * handlers, prepareRequest leaves request.path alone and returns the value text.
 * Config_Simple_Setting returns an empty string and gets its base path from the API's settingPath
 * through the getBasePath override. Most values are found by using a stored index to pick from a
 * matching options array, while switches and modes are sent as their stored number. Successful
 * results go to a ConfigCommandBuilder, chosen by API.
 */
package app.camera.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.DataResult;
import com.dalterex.libs.transport.model.Request;

import locale.LocaleUtils;

/**
 * Handles configuration requests; the returned string is the value to send.
 */
public class ConfigApiHandler extends DeviceApiHandler {

    /**
     * Parses capability and item-value results into the device; see onResult.
     */
    public parser.ConfigCommandBuilder configHelper = new parser.ConfigCommandBuilder();

    @Override
    public String getBasePath(AbsApi enumApi, Device device) {
        // Config_Simple_Setting is addressed by its settingPath instead of basePath, and every
        // other API keeps the inherited base path.
        if (enumApi == AbsApi.Config_Simple_Setting) {
            return enumApi.settingPath;
        }
        return super.getBasePath(enumApi, device);
    }

    @Override
    public String prepareRequest(AbsApi enumApi, Request request) {
        if (enumApi == AbsApi.Config_Simple_Setting) {
            // This setting needs no computed value, so it returns before the device is read.
            return "";
        }
        Device device = (Device) request.device;
        DeviceParamInfo param = device.params;
        // Starts empty, so any API without a case below yields an empty value.
        String realPath = "";
        switch (enumApi) {
            case Basic_Device_SetLanguage: {
                // The position in this list is the value sent, so the order must match what the
                // device expects: EN is 0 and JP is 9.
                String[] languageFlags = {"EN", "FR", "ES", "PO", "DE", "IT", "SC", "TC", "RU", "JP"};
                boolean isDebug = DalterexSDK.IS_DEBUG;
                // The app's current locale language in upper case, so fr becomes FR.
                String locale = ConfigMgr.appInfo.curLocale.getLanguage().toUpperCase();
                // Languages whose ISO code differs from their flag are mapped to the flag first.
                if (locale.equals("ZH")) {
                    // Chinese is split by script: simplified Chinese becomes SC and any other
                    // Chinese becomes TC.
                    locale = LocaleUtils.isSimplifiedChinese(ConfigMgr.appInfo.curLocale) ? "SC" : "TC";
                } else if (locale.equals("PT")) {
                    locale = "PO";
                } else if (locale.equals("JA")) {
                    locale = "JP";
                }
                // A locale that matches no flag falls back to index 0, which is EN. For example PT
                // is mapped to PO and found at index 3.
                int languageIndex = 0;
                for (int i = 0; i < languageFlags.length; i++) {
                    // The match uses contains rather than equals, and the first flag found wins.
                    if (locale.contains(languageFlags[i])) {
                        languageIndex = i;
                        break;
                    }
                }
                realPath = languageIndex + "";
                break;
            }
            case Config_ANTI_FLICKER: {
                // Indexed settings all follow this pattern: the stored value is a position in the
                // options array and the element at that position is sent. So antiFlicker 1 sends
                // antiFlickerOptions[1], and an index out of range throws
                // ArrayIndexOutOfBoundsException.
                realPath = param.antiFlickerOptions[param.antiFlicker] + "";
                break;
            }
            case Config_Rear_Mirror: {
                // Toggle-style settings are sent as their stored number with no lookup.
                realPath = param.rearMirror + "";
                break;
            }
            case Config_Video_WideDynamic: {
                realPath = param.wdrSwitch + "";
                break;
            }
            case Config_Parking_Mode: {
                realPath = param.parkModeOptions[param.parkMode] + "";
                break;
            }
            case Config_PowerOff_Delay: {
                realPath = param.autoPowerOffDurationOptions[param.autoPowerOffDuration] + "";
                break;
            }
            case Config_Device_ScreenSaverDuration: {
                realPath = param.autoScreenSaverDurationOptions[param.autoScreenSaverDuration] + "";
                break;
            }
            case Config_Parking_Guard: {
                realPath = param.parkProtect + "";
                break;
            }
            case Config_Snapshot_SensorLevel: {
                realPath = param.gSensorOptions[param.gSensor] + "";
                break;
            }
            case Config_Parking_DurationLimit: {
                realPath = param.timelapseRecDurationOption[param.timelapseRecDuration] + "";
                break;
            }
            case Config_Video_FileDuration: {
                realPath = param.recordFileDurationOptions[param.recordFileDuration] + "";
                break;
            }
            case Config_Video_Vertical_FLIP: {
                realPath = param.verticalMirrorMode + "";
                break;
            }
            case Config_Video_Horizontal_MIRROR: {
                realPath = param.horizontalMirrorMode + "";
                break;
            }
            case Config_Video_Watermark: {
                realPath = param.videoOsd + "";
                break;
            }
            case Config_Preview_Rear_first: {
                realPath = param.rearFirstPreviewSwitch + "";
                break;
            }
            case Config_ALARM_ADAS: {
                realPath = param.adasSwitch + "";
                break;
            }
            case Config_Voice_Microphone: {
                realPath = param.voiceMicrophone + "";
                break;
            }
            case Config_Voice_Tone: {
                realPath = param.toneSwitch + "";
                break;
            }
            case Config_Voice_StartUp: {
                realPath = param.startupVoiceSwitch + "";
                break;
            }
            case Config_Voice_SpeakerLevel: {
                realPath = param.voiceSpeakerOptions[param.voiceSpeaker] + "";
                break;
            }
            case Config_Video_Exposure: {
                realPath = param.movieExposureOptions[param.movieExposure] + "";
                break;
            }


            case Config_Video_RecordResolution: {
                // Resolution sends the index held in videoGraphicQC instead of looking it up in an
                // options array.
                realPath = param.videoGraphicQC.index + "";
                break;
            }
            case Config_Video_ENC: {
                realPath = param.videoEncodeOptions[param.videoEncode] + "";
                break;
            }
            case Config_Parking_RecFrame: {
                realPath = param.timelapseRecFrameRateOptions[param.timelapseRecFrameRate] + "";
                break;
            }


            case Config_Volgate_level_items: {
                realPath = param.voltageOptions[param.voltageIndex] + "";
                break;
            }
            case Config_Voice_Ctrl_Switch: {
                realPath = param.voiceCtrlSwitch + "";
                break;
            }

            case Config_Parking_Sensor: {
                // Uses the same indexed lookup as the other option settings.
                realPath = param.parkingSensorOptions[param.parkingSensor] + "";
            }
        }
        return realPath;
    }

    @Override
    public void onMailMsg(Device device, Object msg, Object data) {
    }

    @Override
    public void onResult(AbsApi enumApi, CommandResult result) {
        // Only a zero code with data that is present and not a String is parsed. resultObj is
        // passed without a cast, so its shape is left to the parser.
        if (result.code == 0 && result instanceof DataResult) {
            Object resultObj = null;
            DataResult stcResp = (DataResult) result;
            if (stcResp.data != null && !(stcResp.data instanceof String)) {
                resultObj = stcResp.data;
            } else {
                return;
            }
            Device device = (Device) result.device;

            switch (enumApi) {
                case Config_All_Capability: {
                    configHelper.parseCapability(device, resultObj);
                    break;
                }
                case Config_All_Items_Value: {
                    configHelper.parseItemsValue(device, resultObj);
                    break;
                }
                case Config_All_ADAS_Capability: {
                    configHelper.parseAdasCapability(device, resultObj);
                    break;
                }
                case Config_All_ADAS_Items_Value: {
                    configHelper.parseAdasItemsValue(device, resultObj);
                    break;
                }
            }
        }
    }
}
