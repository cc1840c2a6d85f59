/*
 * Receives UDP datagrams from a camera, decodes each as a string and dispatches on the first
 * marker it contains (SD card state, satellite signal, stream plug events, camera count change,
 * lock status, action lines, audio recording), updating the shared Device's status, params and
 * recordInfo and posting CameraEBusMsg events on the default EventBus. Any other text is parsed as
 * a GPS fragment together with lastPosition. The marker checks use contains in a fixed order, so a
 * message carrying two markers is handled only by the earlier branch.
 */
package app.camera.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.location.util.GpsUtils;

import gps.GpsData;

import util.Logger;

import org.greenrobot.eventbus.EventBus;

import api.ApiCaller;

import udp.MailDataListener;

public class MstarUdpDataHandler implements MailDataListener {

    public  static  String TAG="MstarUdpDataHandler";

    public Device device;

    /**
     * Holds the last fix that passed GpsUtils.isValid; every new GpsData is built with it, and
     * only a later valid fix replaces it.
     */
    public GpsData lastPosition = null;

    public MstarUdpDataHandler(Device dev){
        device=dev;
    }


    @Override
    public void onDataReceived(byte[] buf, int len) {
        // Only the first len bytes of buf are decoded, using the platform default charset.
        String receiveContent = new String(buf, 0, len);

        if(receiveContent.contains("SD_STATUS")){
            Logger.info(TAG,"receiveContent:"+receiveContent);
            // Expects exactly one "=": "SD_STATUS=OFF" gives sdcardState 2, any other value gives
            // 4, and messages splitting into more or fewer parts are ignored.
            String[] strs = receiveContent.split("=");
            if(strs.length == 2){
                device.status.sdcardState = strs[1].equals("OFF") ? 2 : 4;
                if(device.status.sdcardState == 2){
                    if(device.recordInfo.isStarted){
                        device.recordInfo.stoped();
                    }else{
                        EventBus.getDefault().post(new CameraEBusMsg<>(589832, Boolean.FALSE));
                    }
                }else if(device.status.sdcardState == 4){
                    // With state 4 the card presence and record status are queried again through
                    // the CameraService module, skipped if that module is absent.
                    CameraService mCameraService = DalterexSDK.getModule(CameraService.class);
                    if(mCameraService != null){
                        mCameraService.cmdSender.sdcardPresentQuery(device);
                        mCameraService.cmdSender.getMediaRecordStatus(device);
                        if(device.recordInfo.isStarted){
                            EventBus.getDefault().post(new CameraEBusMsg<>(264449, Boolean.TRUE));
                        }
                    }
                }
            }
        }else if(receiveContent.contains("SatelliteSignal=")){
            Logger.info(TAG,"receiveContent:"+receiveContent);
            // Everything after the first '=' is split on commas, so "SatelliteSignal=30,28" stores
            // {"30","28"}; the unsplit text is posted.
            String mac = receiveContent.substring(receiveContent.indexOf('=')+1);
            device.status.gpsSignalArray = mac.split(",");
            EventBus.getDefault().post(new CameraEBusMsg<>(265732, mac));
        }else if(receiveContent.contains("set_stream=")){
            Logger.info(TAG,"receiveContent:"+receiveContent);
            // Requires a three-slot camOnlineOptions array; only slots 1 and 2 are changed below.
            if(device.params.camOnlineOptions==null || device.params.camOnlineOptions.length!=3){
                return;
            }
            String data = receiveContent.substring(receiveContent.indexOf('=')+1);
            // Captured before the update so that when the selected stream goes offline,
            // camNumIndex falls back to 0 and camNeedSwitchByPlugin is set, e.g. "trd_out" while
            // on index 2.
            int flagOldStream = device.params.camNumIndex;
            if(data.equalsIgnoreCase("f") || data.equalsIgnoreCase("sec_out")){
                device.params.camOnlineOptions[1] = false;
                if(flagOldStream == 1){
                    device.params.camNumIndex = 0;
                    device.params.camNeedSwitchByPlugin = true;
                }
            }else if(data.equalsIgnoreCase("b") || data.equalsIgnoreCase("sec_in")){
                device.params.camOnlineOptions[1] = true;
            }else if(data.equalsIgnoreCase("trd_out")){
                device.params.camOnlineOptions[2] = false;
                if(flagOldStream == 2){
                    device.params.camNumIndex = 0;
                    device.params.camNeedSwitchByPlugin = true;
                }
            }else if(data.equalsIgnoreCase("trd_in")){
                device.params.camOnlineOptions[2] = true;
            }
            EventBus.getDefault().post(new CameraEBusMsg<>(589833, data));
        }else if(receiveContent.contains("CAM_NUM_CHANGE")){
            // The index is read before the two API calls and compared after them, so a change is
            // seen only if it reaches params.camNumIndex before the calls return.
            int flagCamNum = device.params.camNumIndex;
            ApiCaller.call(device, AbsApi.Media_Play_GetCameraNum);
            ApiCaller.call(device, AbsApi.Media_Play_GetCameraPresentInfo);
            if(flagCamNum != device.params.camNumIndex){
                device.params.camNeedSwitchByPlugin = true;
            }
            EventBus.getDefault().post(new CameraEBusMsg<>(589833, Boolean.TRUE));
        }else if(receiveContent.contains("LockStatus")){
            String[] strs = receiveContent.split("=");
            if(strs.length == 2){
                // Trimmed and compared ignoring case, so "LockStatus= on " sets isSensorRecOn to
                // true.
                device.recordInfo.isSensorRecOn = strs[1].trim().equalsIgnoreCase("ON");
                EventBus.getDefault().post(new CameraEBusMsg<>(264450,
                        device.recordInfo.isSensorRecOn));
            }
        }else if(receiveContent.contains("action=")){
            handleAction(receiveContent);
        }else if(receiveContent.contains("AudioRecord")){
            String[] strs = receiveContent.split("=");
            if(strs.length == 2){
                // Not trimmed: "AudioRecord=OFF" gives audioRecord 0, anything else 1, and the
                // posted flag is true when audio is off.
                boolean audioFlag = "OFF".equalsIgnoreCase(strs[1]);
                device.params.audioRecord = audioFlag ? 0 : 1;
                EventBus.getDefault().post(new CameraEBusMsg<>(264449,
                        audioFlag));
            }
        }else {
            String gpsString = null;
            GpsData position = null;
            // GPS= and $GPRMC text gets the "SP:MSTARUDP," prefix before parsing; Pos= text only
            // loses its four-character prefix, and anything else is parsed as received.
            if (receiveContent.startsWith("GPS=")) {
                gpsString = "SP:MSTARUDP,"+ receiveContent.substring(4);
                position = new GpsData(gpsString, lastPosition);
            } else if (receiveContent.startsWith("Pos=")) {
                gpsString = receiveContent.substring(4);
                position = new GpsData(gpsString, lastPosition);
            }else if (receiveContent.startsWith("$GPRMC")) {
                gpsString = "SP:MSTARUDP," + receiveContent;
                position = new GpsData(gpsString, lastPosition);
            } else {
                position = new GpsData(receiveContent, lastPosition);
            }
            if (!position.isValid()) {
                return;
            }
            // While gpsStatus holds -99 it takes this fix's status and event 589831 is posted; the
            // next check then sees equal values, so that fix does not also post 265731.
            if (device.status.gpsStatus == -99) {
                device.status.gpsStatus = position.status;
                EventBus.getDefault().post(
                        new CameraEBusMsg<>(589831,
                                device.status.gpsStatus));
            }
            if (device.status.gpsStatus != position.status) {
                device.status.gpsStatus = position.status;
                EventBus.getDefault().post(
                        new CameraEBusMsg<GpsData>(265731,
                                position));
            }
            // Only positions that also pass GpsUtils.isValid become lastPosition and are posted.
            if (GpsUtils.isValid(position)) {
                lastPosition = position;
                EventBus.getDefault().post(new CameraEBusMsg<GpsData>(265729,
                        position));
            }
        }
    }

    /**
     * Expects at least two newline-separated key=value lines, the first holding the action and the
     * second its status, whose key is not checked; e.g. "action=rec\nvalue=2" starts recording,
     * and a shorter message throws an index exception that the catch logs.
     */
    public void handleAction(String receiveContent){
        try {
            String[] ss = receiveContent.split("\n");
            String action = ss[0].split("=")[1];
            String status = ss[1].split("=")[1];

            switch (action){
                case "rec":
                    if(status.equals("2")){
                        device.recordInfo.started();
                    }else{
                        device.recordInfo.stoped();
                    }
                    break;
                case "sd_format":
                    break;
                case "sd_status":
                    // Here status "0" maps to 2 and any other status to 4, followed by the same
                    // handling as the SD_STATUS branch.
                    device.status.sdcardState = status.equals("0") ? 2 : 4;
                    if(device.status.sdcardState == 2){
                        if(device.recordInfo.isStarted){
                            device.recordInfo.stoped();
                        }else{
                            EventBus.getDefault().post(new CameraEBusMsg<>(589832, Boolean.FALSE));
                        }
                    }else{
                        CameraService mCameraService = DalterexSDK.getModule(CameraService.class);
                        if(mCameraService != null){
                            mCameraService.cmdSender.sdcardPresentQuery(device);
                            mCameraService.cmdSender.getMediaRecordStatus(device);
                            if(device.recordInfo.isStarted){
                                EventBus.getDefault().post(new CameraEBusMsg<>(264449, Boolean.TRUE));
                            }
                        }
                    }
                    break;
                case "rec_time":
                    // A non-numeric status throws NumberFormatException, which is caught and
                    // logged; event 264449 with true is posted only on the first rec_time while
                    // hasShowRecDuration is false.
                    device.recordInfo.times = Long.parseLong(status);
                    if(!device.status.hasShowRecDuration){
                        device.status.hasShowRecDuration = true;
                        //给录制时间显示开启
                        EventBus.getDefault().post(new CameraEBusMsg<>(264449, Boolean.TRUE));
                    }
                    break;
            }
        }catch (Exception e){
            Logger.exception(TAG,e);
        }
    }

    @Override
    public void onError(int errcode) {
        Logger.error(TAG,"udp socket errcode:"+errcode);
    }
}
