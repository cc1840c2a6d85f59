/*
 * Tracks live device state from two sources: unsolicited device events in onDeviceEvent and query
 * replies in handleResponse. Events update device.recordInfo and device.status, then announce
 * changes on the default EventBus as CameraEBusMsg posts with numeric codes. Storage-ready events
 * also trigger fresh SD card and record-status queries through CameraService. lastGps carries the
 * previous accepted fix from one GPS event into the next.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.Request;

import java.util.Map;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import app.location.util.GpsUtils;
import gps.GpsData;
import parser.StatusCommands;

/**
 * 视频状态/电量状态等接口上报处理器
 */
public class StatusCommandHandler extends BaseCommandHandler {

    public StatusCommands statusCommands = new StatusCommands();

    /**
     * The last GPS fix that passed GpsUtils.isValid; it is given to the next GpsData as that
     * object's previous fix.
     */
    public GpsData lastGps = null;

    @Override
    public void onDeviceEvent(Device device, Object msg, Object arg) {
        // msg must be a HisiMailMsg; arg is read only for GPS data, where it must be a JSONObject
        // holding an "info" string.
        HisiMailMsg mail = (HisiMailMsg) msg;
        switch (mail) {
            case STATEMNG_START:
                // Start and stop reports are ignored while recordInfo.isOperating is set.
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                }

                break;
            case STATEMNG_STOP:
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.stoped();
                }
                break;
            case GPS_RTDATA:
                JSONObject cmd = (JSONObject) arg;
                GpsData gps = new GpsData(cmd.optString("info"), lastGps);
                if (gps.isValid()) {
                    // When gpsStatus is -99, it takes the fix's status and code 589831 is posted;
                    // the next check then finds them equal, so that first fix does not also post
                    // 265731. Later fixes post 265731 only when the status changes.
                    if (device.status.gpsStatus == -99) {
                        device.status.gpsStatus = gps.status;
                        EventBus.getDefault().post(new CameraEBusMsg<>(589831,
                                device.status.gpsStatus));
                    }
                    if (device.status.gpsStatus != gps.status) {
                        device.status.gpsStatus = gps.status;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265731, gps));
                    }
                    // Only fixes that also pass GpsUtils.isValid are kept as lastGps and posted
                    // with code 265729.
                    if (GpsUtils.isValid(gps)) {
                        lastGps = gps;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265729, gps));
                    }
                }
                break;
            case STATEMNG_EMR_BEGIN:
                // An emergency start marks recording started unless it already is or an operation
                // is in progress, and it always sets isSensorRecOn.
                if (!device.recordInfo.isStarted && !device.recordInfo.isOperating) {
                    device.recordInfo.started();
                }
                device.recordInfo.isSensorRecOn = true;
                EventBus.getDefault().post(new CameraEBusMsg<Boolean>(264450, true));
                break;
            case STATEMNG_EMR_END:
                device.recordInfo.isSensorRecOn = false;
                EventBus.getDefault().post(new CameraEBusMsg<Boolean>(264450, false));
                break;
            case STORAGEMNG_DEV_UNPLUGED:
                // Unplugging sets sdcardState to 2 and stops recording without checking
                // isOperating, unlike the plain stop event.
                device.status.sdcardState = 2;
                device.recordInfo.stoped();
                EventBus.getDefault().post(new CameraEBusMsg<Integer>(589832,
                        device.status.sdcardState));
                break;
            case STORAGEMNG_SD_AVAILABLE:
            case STORAGEMNG_MOUNTED:
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService != null) {
                    // Without CameraService no queries are sent and no event is posted; the event
                    // carries the sdcardState stored at this moment.
                    cameraService.cmdSender.sdcardPresentQuery(device);
                    cameraService.cmdSender.getMediaRecordStatus(device);
                    EventBus.getDefault().post(new CameraEBusMsg<Integer>(589832,
                            device.status.sdcardState));
                }
                break;
        }

    }

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
        if (cr instanceof MapResponse && cr.code == 0) {
            MapResponse mr = (MapResponse) cr;
            Map<String, String> map = mr.map;
            if (map == null) {
                return;
            }
            Device device = (Device) cr.target;
            switch (api) {
                case DEV_SDCARD_STATUS_QUERY:
                    statusCommands.handleSdcardStatusQuery(device, map);
                    break;
                case DEV_GET_BATTERY_STATUS:
                    // Only the "workmode" entry of the reply is stored.
                    device.status.workMode = mr.map.get("workmode");
                    break;
            }
        }
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        switch (api) {
        }
        // No api has parameters here, so every call returns "".
        return "";
    }
}
