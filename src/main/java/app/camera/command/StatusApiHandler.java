/*
 * Tracks live camera state. It builds record and camera-switch request paths, applies realtime
 * mailbox notices to the Device, and parses status query results. The notices cover GPS, ADAS
 * detections, SD card, battery, recording, microphone and sensor count. Most notices update device
 * fields and then post a CameraEBusMsg so subscribers can react. State carries across calls:
 * lastGpsData feeds each new GpsData, and the ADAS car list, lane data and frame result are
 * created once and reused for later frames. Because those reused objects are the ones posted, a
 * subscriber that keeps one sees it cleared and refilled by the next ADAS notice.
 */
package app.camera.command;

import org.greenrobot.eventbus.EventBus;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.DataResult;
import com.dalterex.libs.transport.model.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ar.CarArVideoParser;
import app.ar.CarDetUtils;
import gps.GpsData;
import app.location.util.GpsUtils;
import app.oem.OemUtils;

/**
 * Handles media/status requests and realtime status mailbox messages.
 */
public class StatusApiHandler extends DeviceApiHandler {

    /**
     * Parses status payloads; it is the same BasicCommandBuilder type that BasicApiHandler uses.
     */
    public parser.BasicCommandBuilder statusHelper = new parser.BasicCommandBuilder();
    /**
     * The most recent fix that passed GpsUtils.isValid, or null until one arrives. It is handed to
     * each new GpsData as the previous fix.
     */
    public GpsData lastGpsData = null;

    @Override
    public String prepareRequest(AbsApi enumApi, Request request) {
        Device device = (Device) request.device;
        String realPath = getBasePath(enumApi, device);
        switch (enumApi) {
            case Media_Video_SetRecordStatus:
            case Media_Play_SwitchCamera: {
                // The raw param is appended, so the caller must supply the record state or camera
                // choice already in the form the device expects.
                realPath += request.param;
                break;
            }
        }
        request.path = realPath;
        return "";
    }

    @Override
    public void onMailMsg(Device device, Object msg, Object data) {
        JSONObject jsonData = data == null ? null : (JSONObject) data;
        if (jsonData == null) {
            return;
        }
        // opt is used because info may be an object or an array. At most one of infoObj and
        // infoArr is set, and only the ADAS case reads the array.
        Object infoData = jsonData.opt("info");
        if (infoData == null) {
            return;
        }
        JSONObject infoObj = null;
        JSONArray infoArr = null;
        if (infoData instanceof JSONObject) {
            infoObj = (JSONObject) infoData;
        } else if (infoData instanceof JSONArray) {
            infoArr = (JSONArray) infoData;
        }
        switch ((ViiMailMsg) msg) {
            case GPS_RT_DATA: {
                String dataStr = infoObj.optString("value");
                // Each new fix is built together with the previous valid fix.
                GpsData gpsData = new GpsData(dataStr, lastGpsData);
                if (gpsData.isValid()) {
                    // The code treats -99 as not yet known. The first valid fix sets the status
                    // and posts only the status value.
                    if (device.status.gpsStatus == -99) {
                        device.status.gpsStatus = gpsData.status;
                        EventBus.getDefault().post(new CameraEBusMsg<>(
                                589831, device.status.gpsStatus));
                    }

                    // Later status changes post the whole GpsData. On the first fix the status was
                    // just set, so this check sees no change and does not post a second time.
                    if (device.status.gpsStatus != gpsData.status) {
                        device.status.gpsStatus = gpsData.status;
                        EventBus.getDefault().post(new CameraEBusMsg<>(
                                265731, gpsData));
                    }

                    // Only fixes that pass GpsUtils.isValid become lastGpsData and are posted as
                    // position updates.
                    if (GpsUtils.isValid(gpsData)) {
                        lastGpsData = gpsData;
                        EventBus.getDefault().post(new CameraEBusMsg<>(
                                265729, gpsData));
                    }
                }
                break;
            }
            case GPS_SATELLITE_SIGNAL: {
                String signalStr = infoObj.optString("value");
                // The comma-separated values are kept as an array on the device and the original
                // string is posted, so 1,2,3 stores three entries.
                device.status.gpsSignalArray = signalStr.split(",");
                EventBus.getDefault().post(new CameraEBusMsg<>(
                        265732, signalStr));
                break;
            }
            case ADAS_RT_DATA: {
                // Devices without ADAS support skip the notice before any buffers are allocated.
                if (!OemUtils.supportsAdasData(device)) {
                    break;
                }
                // Ten CarInfoData slots are created on first use and afterwards cleared rather
                // than replaced, so parseDetections receives the same ten objects on every frame.
                if (carInfoList == null) {
                    carInfoList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        carInfoList.add(new CarInfoData());
                    }
                } else {
                    for (CarInfoData item : carInfoList) {
                        item.clear();
                    }
                }
                if (laneLineData == null) {
                    laneLineData = new LaneLineData();
                } else {
                    laneLineData.clear();
                }
                CarDetUtils.parseDetections(carInfoList, laneLineData, infoArr);
                // The frame result is reused as well, and assigning the list and lane data each
                // time keeps it pointing at the current buffers.
                if (adasData == null) {
                    adasData = new CarArVideoParser.FrameResult();
                }
                adasData.carInfos = carInfoList;
                adasData.laneLine = laneLineData;
                EventBus.getDefault().post(new CameraEBusMsg<>(
                        265737, adasData));
                break;
            }
            case SDCARD_STATUS: {
                statusHelper.parseSdcardStatus(device, infoObj);
                break;
            }
            case BATTERY_STATUS: {
                statusHelper.parseBatteryStatus(device, infoObj);
                break;
            }
            case REC_STATUS: {
                // 1 starts recording and 0 stops it. A missing value reads as 0 and so counts as
                // stopped, while any other number changes nothing.
                int recStatus = infoObj.optInt("value");
                if (recStatus == 1) {
                    device.recordInfo.started();
                } else if (recStatus == 0) {
                    device.recordInfo.stoped();
                }
                break;
            }
            case SENSOR_REC_STATE: {
                // -1 is the default for a missing value and skips both the update and the post;
                // any value other than 1 means off.
                int lockStatus = infoObj.optInt("value", -1);
                if (lockStatus != -1) {
                    device.recordInfo.isSensorRecOn = lockStatus == 1;
                    EventBus.getDefault().post(
                            new CameraEBusMsg<>(
                                    264450,
                                    device.recordInfo.isSensorRecOn));
                }
                break;
            }
            case MIC_STATUS: {
                int micStatus = infoObj.optInt("value", -1);
                if (micStatus != -1) {
                    // The raw number is stored, but the post carries a boolean that is true only
                    // for 1.
                    device.params.voiceMicrophone = micStatus;
                    EventBus.getDefault().post(new CameraEBusMsg<>(
                            589830, micStatus == 1));
                }
                break;
            }
            case SENSOR_NUM_CHANGED: {
                // A missing camnum counts as one camera, and 2 gives the options "0" and "1". A
                // value below 1 keeps the previous options.
                int camCount = infoObj.optInt("camnum", 1);
                if (camCount >= 1) {
                    device.params.camNumOptions = new String[camCount];
                    for (int i = 0; i < camCount; i++) {
                        device.params.camNumOptions[i] = String.valueOf(i);
                    }
                }
                int oldCamIndex = device.params.camNumIndex;
                // A missing curcamid selects camera 0. A changed index marks that the plugin must
                // switch cameras, and this handler never clears that flag. The event is posted
                // with null whether or not anything changed.
                device.params.camNumIndex = infoObj.optInt("curcamid", 0);
                if (oldCamIndex != device.params.camNumIndex) {
                    device.params.camNeedSwitchByPlugin = true;
                }
                EventBus.getDefault().post(
                        new CameraEBusMsg<>(589833,
                                null));
                break;
            }
        }
    }

    @Override
    public void onResult(AbsApi enumApi, CommandResult result) {
        // Only zero-code results with data that is present and not a String are handled, and every
        // case here expects a JSONObject.
        if (result.code == 0 && result instanceof DataResult) {
            Object resultObj = null;
            DataResult stcResp = (DataResult) result;
            if (stcResp.data != null && !(stcResp.data instanceof String)) {
                resultObj = stcResp.data;
            } else {
                return;
            }
            JSONObject jsonObj = (JSONObject) resultObj;
            Device device = (Device) result.device;

            switch (enumApi) {
                case Media_Video_GetStreamUrl: {
                    statusHelper.parseStreamUrl(device, jsonObj);
                    break;
                }
                case Media_Video_GetRecordStatus: {
                    statusHelper.parseRecordStatus(device, jsonObj);
                    break;
                }
                case Media_Video_GetRecordDuration: {
                    statusHelper.parseRecordDuration(device, jsonObj);
                    break;
                }
                case DEV_GET_BATTERY_STATUS: {
                    statusHelper.parseBatteryStatus(device, jsonObj);
                    break;
                }
                case DEV_SDCARD_STATUS_QUERY: {
                    statusHelper.parseSdcardQuery(device, jsonObj);
                    break;
                }
                case Media_Play_GetCameraPresentInfo: {
                    statusHelper.parsePresentInfo(device, jsonObj);
                    break;
                }
                case Media_Video_Lock: {
                    // The lock state follows the outcome of the command rather than the payload.
                    device.recordInfo.isSensorRecOn = result.isSuccess();
                    break;
                }
                case Media_Video_Query_LockStatus: {
                    // A missing status counts as unlocked.
                    device.recordInfo.isSensorRecOn = jsonObj.optInt("status", 0) == 1;
                    break;
                }
                case DEV_Factory_Test: {
                    statusHelper.parseFactoryTest(device, jsonObj);
                    break;
                }
            }
        }
    }

    /**
     * ADAS buffers reused between frames; each stays null until the first supported ADAS notice
     * arrives.
     */
    public List<CarInfoData> carInfoList;
    public LaneLineData laneLineData;
    public CarArVideoParser.FrameResult adasData;
}
