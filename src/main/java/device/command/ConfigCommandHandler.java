/*
 * Keeps device.params in step with the device's configuration settings in both directions.
 * handleResponse takes the "value" string of a successful map reply and stores it in that api's
 * params field, as an ON/OFF flag, a parsed integer or a position in the matching options list.
 * buildParam does the reverse and turns the stored field back into the text the device expects.
 * Many fields are positions into option arrays, so those arrays must be loaded before buildParam
 * indexes them.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.Request;

import api.ApiCaller;
import app.camera.message.DeviceMsgHelper;
import util.StringUtils;
import parser.ConfigCommands;
import util.OptionIndexUtils;

import java.util.Map;

public class ConfigCommandHandler extends BaseCommandHandler {

    /**
     * Applies system-mode updates; every other setting is parsed inline in handleResponse.
     */
    public ConfigCommands configCommands = new ConfigCommands();

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
        if (cr instanceof MapResponse && cr.code == 0) {
            Map<String, String> map = ((MapResponse) cr).map;
            if (map == null) {
                return;
            }
            Device device = (Device) cr.target;

            switch (api) {
                case Config_Video_Watermark:
                    // Only the exact text "ON" gives 1; "OFF", any other text or a missing value
                    // all give 0.
                    device.params.videoOsd = "ON".equals(map.get("value")) ? 1 : 0;
                    break;
                case Config_Voice_SpeakerLevel:
                    // indexOf turns the reply text into its position in the options list, so the
                    // stored field is an index, not the text; buildParam reads the same list back
                    // by that index.
                    device.params.voiceSpeaker = OptionIndexUtils.indexOf(device.params.voiceSpeakerOptions, map.get("value"));
                    break;
                case Config_Rear_Mirror:
                    String v = map.get("value");
                    // Three states: "1" gives 1, "0" gives 0, and any other text, including a
                    // missing value, gives -1. buildParam sends "ON" only for 1, so -1 goes out as
                    // "OFF".
                    device.params.rearMirror = ("1".equals(v) ? 1 : ("0".equals(v) ? 0 : -1));
                    break;
                case Config_ALARM_ADAS:
                    device.params.adasSwitch = "ON".equals(map.get("value")) ? 1 : 0;
                    break;
                case Config_ANTI_FLICKER:
                    device.params.antiFlicker = OptionIndexUtils.indexOf(device.params.antiFlickerOptions, map.get("value"));
                    break;
                case Config_Snapshot_SensorLevel:
                    device.params.gSensor = OptionIndexUtils.indexOf(device.params.gSensorOptions, map.get("value"));
                    break;
                case Config_Parking_Sensor:
                    device.params.parkingSensor = OptionIndexUtils.indexOf(device.params.parkingSensorOptions, map.get("value"));
                    break;
                case Config_Parking_TimeLapseSwitch:
                    // For the one sp value checked here, ignoring case, the reply is ON/OFF text;
                    // for all others it is a number, which must be a decimal integer or parseInt
                    // throws. buildParam uses the same split.
                    if ("JUNTAIDA".equalsIgnoreCase(device.sp)) {
                        device.params.timelapseRecMode = "ON".equals(map.get("value")) ? 1 : 0;
                    } else {
                        device.params.timelapseRecMode = Integer.parseInt(map.get("value"));
                    }
                    break;
                case Config_Video_RecordResolution:
                    // A fresh object replaces the old one, so a reply whose name matches no option
                    // leaves index at whatever the RecordResolutionInfo constructor sets.
                    device.params.videoGraphicQC = new DeviceParamInfo.RecordResolutionInfo();
                    device.params.videoGraphicQC.name = map.get("value");
                    // Linear search for the first option with the same name; with options named
                    // 1080P and 720P, a reply of 720P sets index 1.
                    for (int i = 0; i < device.params.videoGraphicQCOptions.size(); ++i) {
                        if (device.params.videoGraphicQCOptions.get(i).name.equals(device.params.videoGraphicQC.name)) {
                            device.params.videoGraphicQC.index = i;
                            break;
                        }
                    }
                    break;
                case Config_Video_FileDuration:
                    device.params.recordFileDuration = OptionIndexUtils.indexOf(device.params.recordFileDurationOptions, map.get("value"));
                    break;
                case Config_Snapshot_ImageSize:
                    device.params.captureResolution = OptionIndexUtils.indexOf(device.params.captureResolutionOptions, map.get("value"));
                    break;
                case Config_Device_ScreenLight:
                    device.params.screenLight = OptionIndexUtils.indexOf(device.params.screenLightOptions, map.get("value"));
                    break;
                case Config_Parking_DurationLimit_1:
                case Config_Parking_DurationLimit:
                    String duration = map.get("value");
                    // A numeric reply is stored as the number itself, so "30" gives 30; any other
                    // text is taken as a label and stored as its position in
                    // timelapseRecDurationLabels.
                    if (StringUtils.isNumeric(duration)) {
                        device.params.timelapseRecDuration = Integer.parseInt(duration);
                    } else {
                        device.params.timelapseRecDuration = OptionIndexUtils.indexOf(device.params.timelapseRecDurationLabels, duration);
                    }
                    break;
                case Config_Voice_Microphone:
                    // Stored as the parsed number and sent back by buildParam through
                    // String.valueOf; the value must be a decimal integer.
                    device.params.voiceMicrophone = Integer.parseInt(map.get("value"));
                    break;
                case Config_Voice_Tone:
                    // Tone and startup voice use "1" rather than ON/OFF; anything other than "1"
                    // gives 0.
                    device.params.toneSwitch = "1".equals(map.get("value")) ? 1 : 0;
                    break;
                case Config_Voice_StartUp:
                    device.params.startupVoiceSwitch = "1".equals(map.get("value")) ? 1 : 0;
                    break;
                case Config_Voice_Ctrl_Switch:
                    device.params.voiceCtrlSwitch = Integer.parseInt(map.get("value"));
                    break;
                case Config_Video_Watermark_Items:
                    device.params.videoOsdItem = OptionIndexUtils.indexOf(device.params.videoOsdItemOptions, map.get("value"));
                    break;
                case Config_Video_Horizontal_MIRROR:
                    // Like the rear mirror, unrecognised text gives -1, but here the accepted
                    // words are "ON" and "OFF".
                    device.params.horizontalMirrorMode = ("ON".equals(map.get("value")) ? 1 : ("OFF".equals(map.get("value")) ? 0 : -1));
                    break;
                case Config_Video_Vertical_FLIP:
                    device.params.verticalMirrorMode = ("ON".equals(map.get("value")) ? 1 : ("OFF".equals(map.get("value")) ? 0 : -1));
                    break;
                case Config_Volgate_level_items:
                    device.params.voltageIndex = OptionIndexUtils.indexOf(device.params.voltageOptions, map.get("value"));
                    break;
                case Config_Parking_Mode:
                    device.params.parkMode = OptionIndexUtils.indexOf(device.params.parkModeOptions, map.get("value"));
                    break;
                case Config_SYSTEM_MODE:
                    // The support check goes through the handler that ApiCaller returns for this
                    // api, cast to ConfigCommandHandler, while the update runs on this instance's
                    // configCommands.
                    if (((ConfigCommandHandler) ApiCaller.handlerOf(api)).configCommands.isSupported(device)) {
                        configCommands.handleConfigUpdate(device, map);
                    }
                    break;

                case Config_Video_ENC:
                    device.params.videoEncode = OptionIndexUtils.indexOf(device.params.videoEncodeOptions, map.get("value"));
                    break;
                case Config_Video_WideDynamic:
                    device.params.wdrSwitch = "ON".equals(map.get("value")) ? 1 : 0;
                    break;
                case Config_Power_Supply_Mode_1:
                    device.params.powerSupplyMode = Integer.parseInt(map.get("value"));
                    break;
                case Config_All_Items_Value:
                    // One reply carries many settings, so the whole map goes to
                    // DeviceMsgHelper.updateParams instead of filling a single field.
                    new DeviceMsgHelper().updateParams(device, map);
                    break;
            }
        }
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        Device device = (Device) request.device;
        String on = "ON", off = "OFF";
        switch (api) {
            case Config_Video_WideDynamic:
                // wdrSwitch is used as an index into wdrSwitchOptions, so a stored value of 0 or 1
                // needs an array of at least two entries.
                return device.params.wdrSwitchOptions[device.params.wdrSwitch];
            case Config_Voice_Microphone:
                return String.valueOf(device.params.voiceMicrophone);
            case Config_Voice_Tone:
                return String.valueOf(device.params.toneSwitch);
            case Config_Voice_StartUp:
                return String.valueOf(device.params.startupVoiceSwitch);
            case Config_Voice_SpeakerLevel:
                // Unlike the other option settings, the index comes from request.data as an int,
                // not from the stored voiceSpeaker, so the level sent can differ from the stored
                // one.
                return device.params.voiceSpeakerOptions[(int) request.data];
            case Config_Voice_Ctrl_Switch:
                return String.valueOf(device.params.voiceCtrlSwitch);
            case Config_Parking_DurationLimit:
            case Config_Parking_DurationLimit_1:
                String[] d = device.params.timelapseRecDurationLabels;
                // The label is sent only when labels exist, the stored duration is a valid index
                // into them and they did not come from the app XML; otherwise the number itself is
                // sent. With two labels and duration 1 the second label goes out, while duration 5
                // sends "5".
                if (d != null && d.length > 0 && d.length > device.params.timelapseRecDuration) {
                    if (!device.params.timelapseRecDurationLabelsFromAppXml) {
                        return d[device.params.timelapseRecDuration];
                    }
                }
                return String.valueOf(device.params.timelapseRecDuration);
            case Config_Parking_RecFrame:
                return device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate];
            case Config_Parking_TimeLapseSwitch:
                if ("JUNTAIDA".equalsIgnoreCase(device.sp)) {
                    // Mirrors the parsing: ON/OFF for the checked sp value, the raw number for all
                    // others.
                    return device.params.timelapseRecMode == 1 ? on : off;
                }
                return String.valueOf(device.params.timelapseRecMode);
            case Config_Parking_Sensor:
                return device.params.parkingSensorOptions[device.params.parkingSensor];
            case Config_Parking_Mode:
                return device.params.parkModeOptions[device.params.parkMode];
            case Config_Video_Watermark:
                // Binary switches send "ON" only when the stored field is exactly 1; both 0 and -1
                // send "OFF".
                return device.params.videoOsd == 1 ? on : off;
            case Config_Video_Watermark_Items:
                return device.params.videoOsdItemOptions[device.params.videoOsdItem];
            case Config_Volgate_level_items:
                return device.params.voltageOptions[device.params.voltageIndex];
            case Config_Video_RecordResolution:
                // The resolution is sent by name, so videoGraphicQC must be non-null when this
                // parameter is built.
                return device.params.videoGraphicQC.name;
            case Config_Video_FileDuration:
                return device.params.recordFileDurationOptions[device.params.recordFileDuration];
            case Config_Snapshot_ImageSize:
                return device.params.captureResolutionOptions[device.params.captureResolution];
            case Config_Snapshot_SensorLevel:
                return device.params.gSensorOptions[device.params.gSensor];
            case Config_ANTI_FLICKER:
                return device.params.antiFlickerOptions[device.params.antiFlicker];
            case Config_Video_Horizontal_MIRROR:
                return device.params.horizontalMirrorMode == 1 ? on : off;
            case Config_Video_Vertical_FLIP:
                return device.params.verticalMirrorMode == 1 ? on : off;
            case Config_Rear_Mirror:
                return device.params.rearMirror == 1 ? on : off;
            case Config_ALARM_ADAS:
                return device.params.adasSwitch == 1 ? on : off;

            case Config_Video_ENC:
                return device.params.videoEncodeOptions[device.params.videoEncode];
            case Config_Device_ScreenLight:
                return device.params.screenLightOptions[device.params.screenLight];
        }
        // Apis without a case here send an empty parameter.
        return "";
    }
}
