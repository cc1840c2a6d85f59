/*
 * Loads a camera's settings on top of AbsDeviceSettingRouter. loadingSettingItems fetches current
 * setting values through ApiCaller and retries once. loadingSettingCapability copies option and
 * label arrays from the device's command map handlers into device.params and
 * device.edogRadarParam, then calls loadRadarParams and updateLabels. Each handler lookup uses an
 * AbsApi constant's name(); a missing handler leaves its field as it was, and a handler without
 * labels shows its options as labels.
 */
package app.camera.handler;

import android.content.Context;

import api.ApiCaller;
import app.cmdmap.CameraApiHandler;
import util.StringUtils;
import app.lorvara.config.CameraSettingHolder;
import app.vendor.config.VendorModelConfig;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.EdogRadarParam;
import com.dalterex.libs.transport.model.CommandResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceSettingRouter extends AbsDeviceSettingRouter {

    public DeviceSettingRouter(Context context) {
        super(context);
    }

    /**
     * Returns the result of the last Config_All_Items_Value attempt; the alarm call's result is
     * ignored and never changes what is returned.
     */
    @Override
    public CommandResult loadingSettingItems(Device device) {
        CommandResult result = ApiCaller.call(device, AbsApi.Config_All_Items_Value);
        if (!result.isSuccess()) {
            //请求失败时重试一次
            result = ApiCaller.call(device, AbsApi.Config_All_Items_Value);
        }
        // Alarm values are fetched only after a successful load, for a device with an edog model
        // whose sp matches this value.
        if (result.isSuccess() && !StringUtils.isEmpty(device.edogModel)
                && "ROADRAY".equals(device.sp)) {
            ApiCaller.call(device, AbsApi.Alarm_All_Items_Value);
        }

        // Reloads the holder for this sp even when loading failed, because this check does not
        // look at result.
        if ("KAIYI".equals(device.sp) && device.cmdMap instanceof CameraSettingHolder) {
            CameraSettingHolder holder = (CameraSettingHolder) device.cmdMap;
            holder.reload();
        }

        return result;
    }

    @Override
    public void loadingSettingCapability(Device device) {
        // The base implementation runs first, so every field assigned below replaces whatever it
        // set for the same field.
        super.loadingSettingCapability(device);

        // Vendor code is applied before the handler map is read; updateLabels applies it again at
        // the end.
        if (device.cmdMap instanceof VendorModelConfig) {
            ((VendorModelConfig) device.cmdMap).applyVendorCode();
        }

        // The map is keyed by AbsApi enum names. Any key absent here simply skips its block.
        final Map<String, CameraApiHandler> handlers = device.cmdMap.getApiMap();
        DeviceParamInfo paramInfo = device.params;

        CameraApiHandler handler = handlers.get(AbsApi.Config_ANTI_FLICKER.name());
        if (handler != null) {
            paramInfo.antiFlickerOptions = handler.options;
            // When labels are null, both fields point at the same options array, so labels and
            // options always have the same length.
            paramInfo.antiFlickerLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // The static list below is built only if the capability query fails or leaves
        // videoGraphicQCOptions null, so a device-reported list takes precedence.
        CommandResult result = ApiCaller.call(device, AbsApi.Config_Video_RecordResolution_Capability);
        if (!result.isSuccess() || paramInfo.videoGraphicQCOptions == null) {
            handler = handlers.get(AbsApi.Config_Video_RecordResolution.name());
            if (handler != null) {
                String[] qcOptions = handler.options;
                List<DeviceParamInfo.RecordResolutionInfo> qcList = new ArrayList<>();
                // handler.options must be non-null here, unlike the plain copies below. Example:
                // options {"1080P","720P"} give entries (1080P, 0) and (720P, 1), so each index is
                // the option's position in the array.
                for (int i = 0; i < qcOptions.length; i++) {
                    DeviceParamInfo.RecordResolutionInfo recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
                    recordResolutionInfo.name = qcOptions[i];
                    recordResolutionInfo.index = i;
                    qcList.add(recordResolutionInfo);
                }
                paramInfo.videoGraphicQCOptions = qcList;

                // Labels fall back to the raw option strings, which the list entries also use as
                // names.
                paramInfo.videoGraphicQCLabels = handler.labels != null ? handler.labels : handler.options;
            }
        }

        handler = handlers.get(AbsApi.Config_Snapshot_ImageSize.name());
        if (handler != null) {
            paramInfo.captureResolutionOptions = handler.options;
            paramInfo.captureResolutionLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Video_ENC.name());
        if (handler != null) {
            paramInfo.videoEncodeOptions = handler.options;
            paramInfo.videoEncodeLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Snapshot_SensorLevel.name());
        if (handler != null) {
            paramInfo.gSensorOptions = handler.options;
            paramInfo.gSensorLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Snapshot_Gesture_level.name());
        if (handler != null) {
            paramInfo.gestureSensorOptions = handler.options;
            paramInfo.gestureSensorLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Parking_Sensor.name());
        if (handler != null) {
            paramInfo.parkingSensorOptions = handler.options;
            paramInfo.parkingSensorLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // Parking duration and, further down, parking frame rate options go into the timelapse
        // fields of DeviceParamInfo, not into parking-named fields.
        handler = handlers.get(AbsApi.Config_Parking_DurationLimit.name());
        if (handler != null) {
            paramInfo.timelapseRecDurationOption = handler.options;
            paramInfo.timelapseRecDurationLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Parking_Mode.name());
        if (handler != null) {
            paramInfo.parkModeOptions = handler.options;
            paramInfo.parkModeLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Volgate_level_items.name());
        if (handler != null) {
            paramInfo.voltageOptions = handler.options;
            paramInfo.voltageLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Parking_RecFrame.name());
        if (handler != null) {
            paramInfo.timelapseRecFrameRateOptions = handler.options;
            paramInfo.timelapseRecFrameRateLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Video_Exposure.name());
        if (handler != null) {
            paramInfo.movieExposureOptions = handler.options;
            paramInfo.movieExposureLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Video_FileDuration.name());
        if (handler != null) {
            paramInfo.recordFileDurationOptions = handler.options;
            paramInfo.recordFileDurationLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Device_ScreenLight.name());
        if (handler != null) {
            paramInfo.screenLightOptions = handler.options;
            paramInfo.screenLightLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Video_DisplayMode.name());
        if (handler != null) {
            paramInfo.displayModeOptions = handler.options;
            paramInfo.displayModeLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Voice_SpeakerLevel.name());
        if (handler != null) {
            paramInfo.voiceSpeakerOptions = handler.options;
            paramInfo.voiceSpeakerLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // OSD item options fill the videoOsd fields; every block follows the same options and
        // label-fallback pattern.
        handler = handlers.get(AbsApi.Config_Video_Watermark_Items.name());
        if (handler != null) {
            paramInfo.videoOsdItemOptions = handler.options;
            paramInfo.videoOsdItemLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_UNIT_SPEED.name());
        if (handler != null) {
            paramInfo.speedUnitOptions = handler.options;
            paramInfo.speedUnitLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_PowerOff_Delay.name());
        if (handler != null) {
            paramInfo.autoPowerOffDurationOptions = handler.options;
            paramInfo.autoPowerOffDurationLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Driving_Fatigue.name());
        if (handler != null) {
            paramInfo.drivingFatigueDurationOptions = handler.options;
            paramInfo.drivingFatigueDurationLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Motion_Detect.name());
        if (handler != null) {
            paramInfo.motionDetectOptions = handler.options;
            paramInfo.motionDetectLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Microphone_Record_Sentivity.name());
        if (handler != null) {
            paramInfo.micSensitivityOptions = handler.options;
            paramInfo.micSensitivityLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Time_Zone.name());
        if (handler != null) {
            paramInfo.timeZoneOptions = handler.options;
            paramInfo.timeZoneLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Basic_Device_SetTimeFormat.name());
        if (handler != null) {
            paramInfo.timeFormatOptions = handler.options;
            paramInfo.timeFormatLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Basic_Device_SetLanguage.name());
        if (handler != null) {
            paramInfo.languageOptions = handler.options;
            paramInfo.languageLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Device_ScreenSaverDuration.name());
        if (handler != null) {
            paramInfo.autoScreenSaverDurationOptions = handler.options;
            paramInfo.autoScreenSaverDurationLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_format_type.name());
        if (handler != null) {
            paramInfo.formateTypeOptions = handler.options;
            paramInfo.formateTypeLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_Rear_Mirror.name());
        if (handler != null) {
            paramInfo.rearMirrorOptions = handler.options;
            paramInfo.rearMirrorLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Config_IR_Model.name());
        if (handler != null) {
            paramInfo.irSwitchOptions = handler.options;
            paramInfo.irSwitchLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // ADAS items are the last params field; radar settings go to a separate object.
        handler = handlers.get(AbsApi.Config_ALARM_ADAS_ITEMS.name());
        if (handler != null) {
            paramInfo.adasItemOptions = handler.options;
            paramInfo.adasItemLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // updateLabels runs last, so for vendor model configs it replaces the resolution list
        // built above, including one from the capability query.
        loadRadarParams(device);

        updateLabels(device);
    }

    /**
     * Public so radar options can be refreshed on their own. device.edogRadarParam is used only
     * inside the handler checks, so a device whose map has no radar handlers never touches it.
     */
    public void loadRadarParams(Device device) {
        final EdogRadarParam radarParam = device.edogRadarParam;
        final Map<String, CameraApiHandler> handlers = device.cmdMap.getApiMap();

        CameraApiHandler handler = handlers.get(AbsApi.Alarm_RadarMode.name());
        if (handler != null) {
            radarParam.radarModeOptions = handler.options;
            radarParam.radarModeLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // Mute-speed and off-speed options are kept in separate fields.
        handler = handlers.get(AbsApi.Alarm_RadarMuteSpeed.name());
        if (handler != null) {
            radarParam.radarMuteSpeedOptions = handler.options;
            radarParam.radarMuteSpeedLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Alarm_RadarOffSpeed.name());
        if (handler != null) {
            radarParam.radarOffSpeedOptions = handler.options;
            radarParam.radarOffSpeedLabels = handler.labels != null ? handler.labels : handler.options;
        }

        handler = handlers.get(AbsApi.Alarm_AREA.name());
        if (handler != null) {
            radarParam.areaOptions = handler.options;
            radarParam.areaLabels = handler.labels != null ? handler.labels : handler.options;
        }

        // The overspeed offset is the last radar field filled; any radar handler missing from the
        // map keeps its earlier value.
        handler = handlers.get(AbsApi.Alarm_OverspeedOffset.name());
        if (handler != null) {
            radarParam.overspeedOffsetOptions = handler.options;
            radarParam.overspeedOffsetLabels = handler.labels != null ? handler.labels : handler.options;
        }
    }

    /**
     * Only for VendorModelConfig command maps; other devices are left untouched. The vendor code
     * is applied again, then the resolution list is rebuilt from the handler's options whether or
     * not the capability query succeeded.
     */
    @Override
    public void updateLabels(Device device) {
        final Map<String, CameraApiHandler> handlers = device.cmdMap.getApiMap();
        if (device.cmdMap instanceof VendorModelConfig) {
            ((VendorModelConfig) device.cmdMap).applyVendorCode();
            CameraApiHandler handler = handlers.get(AbsApi.Config_Video_RecordResolution.name());
            if (handler != null) {
                String[] qcOptions = handler.options;
                List<DeviceParamInfo.RecordResolutionInfo> qcList = new ArrayList<>();
                // Builds entries in the same way as the fallback in loadingSettingCapability, so
                // names and indices line up with handler.options.
                for (int i = 0; i < qcOptions.length; i++) {
                    DeviceParamInfo.RecordResolutionInfo recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
                    recordResolutionInfo.name = qcOptions[i];
                    recordResolutionInfo.index = i;
                    qcList.add(recordResolutionInfo);
                }
                device.params.videoGraphicQCOptions = qcList;

                // If the handler has no labels, options double as labels, just as in the other
                // setting groups.
                device.params.videoGraphicQCLabels = handler.labels != null ? handler.labels : handler.options;
            }
        }
    }
}
