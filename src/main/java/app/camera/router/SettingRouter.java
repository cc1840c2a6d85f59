/*
 * Implements the device API for a camera driven through the Api8Manager singleton: base-info,
 * logon, logout and preview calls just report success, while recording, SD card, GPS and settings
 * calls go to its cameraAction, propertyClient and settingClient. Most setters write the chosen
 * index into dev.params, translate it through the matching options array into the value the camera
 * takes, and restore the old index when the camera refuses. Recording and formatting depend on
 * dev.status.sdcardState, which sdcardPresentQuery sets, and the stop path relies on
 * recordInfo.times from getMediaRecordDuration. Most methods return one of two shared
 * CommandResult fields.
 */
package app.camera.router;

import org.greenrobot.eventbus.EventBus;
import com.dalterex.app.core.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.libs.transport.model.CommandResult;

import app.soc.SettingItem;
import app.location.util.GpsUtils;
import app.toast.ToastUtils;
import util.ByteUtils;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;
import component.AppComponent;
import gps.GpsData;

public class SettingRouter extends AbsDevApiSender {
    public final String logTag = "ICatchDevApiSender";

    /**
     * One instance is shared by every call that returns it, and queryRtsGpsInfo overwrites its
     * data field, so a caller must read data before the next call.
     */
    public CommandResult successResult = new CommandResult();
    /**
     * Shared failure result, built with code -1 and returned whenever the camera rejects a write.
     */
    public CommandResult failureResult = new CommandResult(-1);

    /**
     * 上一个GPS数据缓存
     */
    public GpsData lastGpsInfo = null;

    /**
     * Base info, logon and logout need no exchange with this camera, so each reports success
     * without touching dev.
     */
    @Override
    public CommandResult getDeviceBaseinfo(Device dev) {
        return successResult;
    }

    @Override
    public CommandResult logon(Device dev) {
        return successResult;
    }

    @Override
    public CommandResult logout(Device dev) {
        return successResult;
    }

    @Override
    public CommandResult getMediaRecordStatus(Device dev) {

        // The live recording flag is stored in dev first, so the SD card check below can override
        // it.
        Boolean recStatus = Api8Manager.getInstance().cameraState.isMovieRecording();
        dev.recordInfo.isStarted = recStatus;

        // SDCARD异常时，不能录像
        if(dev.status.sdcardState == 2 && dev.recordInfo.isStarted){
            // State 2 is what sdcardPresentQuery stores when no card is present, so a camera
            // reporting recording is recorded as not started.
            Logger.info(logTag,"get rec status no synchronized");
            dev.recordInfo.isStarted=false;
        }

        Logger.warn(logTag,"get rec status:"+dev.recordInfo.isStarted);
        return successResult ;
    }

    /**
     * Blocks the caller for at least 800 ms (300 after the preview mode switch plus 500 after the
     * start or stop), and longer on the stop path when applyGkVideoSplit waits. Any sdcardState
     * other than 0 leaves both the camera and recordInfo untouched.
     */
    @Override
    public CommandResult setMediaRecordStatus(Device dev, boolean isOn) {
        Logger.warn(logTag, "start set record on: " + isOn);

        // SD卡异常时，直接返回成功
        if (dev.status.sdcardState != 0) return successResult;

        // The preview mode is switched before every start or stop, and the 300 ms pause separates
        // it from the record command that follows.
        Api8Manager.getInstance().cameraAction.changePreviewMode(2);
        ThreadUtils.sleep(300);

        if (isOn) {
            Api8Manager.getInstance().cameraAction.startMovieRecord();
            dev.recordInfo.started();
            ThreadUtils.sleep(500);
        } else {
            // Runs before stopMovieRecord so the wait happens while recording is still active; it
            // reads recordInfo.times, which is only as current as the last getMediaRecordDuration
            // call.
            applyGkVideoSplit(dev);
            Api8Manager.getInstance().cameraAction.stopMovieRecord();
            dev.recordInfo.stoped();
            ThreadUtils.sleep(500);
        }

        Logger.warn(logTag, "end set record on: " + isOn);
        return successResult;
    }

    /**
     * GKUVISION设备停止录像前，按当前录像秒数等待一段时间，避开整分钟附近
     */
    public final void applyGkVideoSplit(Device dev){
        // Only devices whose sp matches this string, ignoring case, wait at all; every other
        // device returns at once.
        if (!"GKUVISION".equalsIgnoreCase(dev.sp)) {
            return;
        }

        // 当前时间转换为秒，并取得余数
        int currentTimeS = (int) (dev.recordInfo.times / 1000 ) % 60;

        // With times = 59000 the remainder is 59, at or above 58, so the wait is (60 + 2 - 59) *
        // 1000 = 3000 ms; with times = 61000 the remainder is 1, at most 2, so the wait is 1000
        // ms; remainders 3 to 57 wait the default 100 ms.
        int oneMinuteS = 60;
        int endAdvance = 2;
        int startAdvance = 2;

        long diffMs = 100 ;
        // A remainder of 58 gives the longest wait, 4000 ms, and a remainder of 0 waits 2000 ms;
        // both branches push the stop to about second 2 past a minute boundary.
        if(currentTimeS >= oneMinuteS - endAdvance) {
           diffMs = (oneMinuteS + endAdvance - currentTimeS) * 1000;
       }else if(currentTimeS<=startAdvance){
           diffMs = (startAdvance - currentTimeS)*1000;
       }

        Logger.warn(logTag,"handleGKVideoSplit = "+ diffMs);
        // Sleeps on the calling thread, so the stop request is delayed by the full diffMs.
        ThreadUtils.sleep(diffMs);
    }

    @Override
    public CommandResult setMediaPreviewStatus(Device dev, boolean isOn) {
        return successResult;
    }

    @Override
    public CommandResult getMediaRecordDuration(Device dev) {
        // The camera reports whole seconds; multiplying by 1000L gives milliseconds as a long, the
        // unit applyGkVideoSplit divides back out.
        dev.recordInfo.times = Api8Manager.getInstance().propertyClient.getRecordingSeconds() * 1000L;
        Logger.warn(logTag, "get rec duration:" + dev.recordInfo.times);
        return successResult;
    }

    @Override
    public CommandResult setMediaRecordBitrate(Device dev, int newBitrate) {
        // Returns a fresh default result rather than the shared successResult, and sends nothing
        // to the camera.
        return new CommandResult();
    }

    @Override
    public CommandResult setIntoScreenSaverDuration(Device dev, int newValue) {
        // Follows the pattern most setters here share: newValue is an index into
        // autoScreenSaverDurationOptions, whose string is parsed to the integer sent to the
        // camera, so options {"0","60","180"} with index 2 would send 180. The index is written
        // first and restored only when the camera reports failure.
        int previous = dev.params.autoScreenSaverDuration;
        dev.params.autoScreenSaverDuration = newValue;
        String v = dev.params.autoScreenSaverDurationOptions[newValue];
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.screenSaver,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.autoScreenSaverDuration = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setVideoRecordFileDuration(Device dev, int newV) {
        int previous = dev.params.recordFileDuration;
        dev.params.recordFileDuration = newV;
        String v = dev.params.recordFileDurationOptions[newV];
        // Same index-to-option pattern, but addressed by a literal property id rather than a
        // propertyIds field.
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(55077,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.recordFileDuration = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setMovieExposure(Device dev, int newValue) {
        int previous = dev.params.movieExposure;
        dev.params.movieExposure = newValue;
        String v = dev.params.movieExposureOptions[newValue];
        // Also addressed by a literal property id, like the record file duration.
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(55075,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.movieExposure= previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setAntiFlicker(Device dev, int newV) {
        int previous = dev.params.antiFlicker;
        dev.params.antiFlicker=newV;
        String v=dev.params.antiFlickerOptions[newV];
        // Goes through the dedicated setAntiFlicker call instead of a generic property write.
        boolean isSucess =Api8Manager.getInstance().propertyClient.setAntiFlicker(Integer.valueOf(v));
        if(!isSucess) {
            dev.params.antiFlicker = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setAutoPowerOffDuration(Device dev, int newV) {
        int previous = dev.params.autoPowerOffDuration;
        dev.params.autoPowerOffDuration=newV;
        String v=dev.params.autoPowerOffDurationOptions[newV];
        // Literal property id again; the rollback works the same as in the other setters.
        boolean isSucess =Api8Manager.getInstance().propertyClient.setPropertyValue(55073,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.autoPowerOffDuration = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setUnitSpeed(Device dev, int newV) {
        int previous = dev.params.speedUnit;
        dev.params.speedUnit=newV;
        String v=dev.params.speedUnitOptions[newV];
        boolean isSucess =Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.speedUnit,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.speedUnit = previous;
        }

        // 同步APP端的速度单位配置
        String v1=dev.params.speedUnitLabels[newV];
        // The app-side unit changes only when the camera accepted the value and the label at newV
        // is non-empty and differs, ignoring case, from the stored unit; the whole config is then
        // saved through configDao.
        if(isSucess && !StringUtils.isEmpty(v1) && ! v1.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
            DalterexSDK.configMgr.config.setSpeedUnit(v1);
            ConfigMgr configMgr = DalterexSDK.configMgr;
            configMgr.configDao.save(configMgr.config);
        }

        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setSnapshotImageQuality(Device dev, int newV) {
        int previous = dev.params.captureQuality;
        dev.params.captureQuality = newV;
        String v = dev.params.captureQualityOptions[newV];
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.captureQuality,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.captureQuality = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setSnapshotImageRes(Device dev, int newV) {
        int previous = dev.params.captureResolution;
        dev.params.captureResolution = newV;
        String v = dev.params.captureResolutionOptions[newV];
        // The resolution option is sent as the raw string, not parsed to an integer like the other
        // options.
        boolean isSucess = Api8Manager.getInstance().propertyClient.setCaptureResolution(v);
        if(!isSucess){
            dev.params.captureResolution = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setStartUpVoice(Device dev, boolean newV) {
        int previous = dev.params.startupVoiceSwitch;
        // Boolean switches are stored as 1 or 0, and that same number is sent with no options
        // lookup.
        dev.params.startupVoiceSwitch = newV ? 1 : 0;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.startupVoice,dev.params.startupVoiceSwitch);
        if(!isSucess) {
            dev.params.startupVoiceSwitch=previous;

        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setTimelapseRecDuration(Device dev, int newV) {
        int previous = dev.params.timelapseRecDuration;
        dev.params.timelapseRecDuration = newV;
        String v = dev.params.timelapseRecDurationOption[newV];
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.timelapseRecDuration,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.timelapseRecDuration = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setTimelapseRecFrameRate(Device dev, int newV) {
        int previous = dev.params.timelapseRecFrameRate;
        dev.params.timelapseRecFrameRate = newV;
        String v = dev.params.timelapseRecFrameRateOptions[newV];
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.timelapseRecFrameRate,Integer.valueOf(v));
        if(!isSucess) {
            dev.params.timelapseRecFrameRate = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setTimelapseRecMode(Device dev, boolean newV) {
        int previous = dev.params.timelapseRecMode;
        dev.params.timelapseRecMode = newV ? 1 : 0;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.timelapseRecMode,dev.params.timelapseRecMode);
        if(!isSucess) {
            dev.params.timelapseRecMode = previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setVideoQuality(Device dev, int index) {
        // Options here are a list of RecordResolutionInfo entries, each carrying its own property
        // id and string value, so the whole entry is swapped in and restored on failure.
        DeviceParamInfo.RecordResolutionInfo previous = dev.params.videoGraphicQC;
        dev.params.videoGraphicQC = dev.params.videoGraphicQCOptions.get(index);
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyStringValue(dev.params.videoGraphicQC.iCatchId,dev.params.videoGraphicQC.value );
        if(!isSucess)
        {
            dev.params.videoGraphicQC = previous;
            return failureResult;
        }
        // After success the property is read back, but the returned string is not used.
        Api8Manager.getInstance().propertyClient.getPropertyString(dev.params.videoGraphicQC.iCatchId);
        return successResult ;
    }

    @Override
    public CommandResult setVideoVerFlip(Device dev, boolean newV) {
        int previous=dev.params.verticalMirrorMode ;
        dev.params.verticalMirrorMode = newV ? 1 : 0;
        // Uses the dedicated vertical flip call, and returns failure directly after the rollback.
        boolean isSucess = Api8Manager.getInstance().propertyClient.setVerticalFlip(dev.params.verticalMirrorMode);
        if(!isSucess){
            dev.params.verticalMirrorMode =previous;
            return failureResult;
        }
        return successResult;
    }

    @Override
    public CommandResult setVideoWideDynamic(Device dev, boolean newV) {
        int previous=dev.params.wdrSwitch;
        dev.params.wdrSwitch = newV ? 1 : 0;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.wdrSwitch,dev.params.wdrSwitch);
        if(!isSucess){
            dev.params.wdrSwitch =previous;
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setVoiceMicrophone(Device dev, boolean newV) {
        int previous = dev.params.voiceMicrophone;
        dev.params.voiceMicrophone = newV ? 1 : 0;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.voiceMicrophone,dev.params.voiceMicrophone );
        if(!isSucess) {
            dev.params.voiceMicrophone =previous;
        }
        return isSucess?successResult:failureResult;

    }


    @Override
    public CommandResult setVideoMotionCheck(Device dev, boolean newV) {
        int previous=dev.params.motionCheck ;
        dev.params.motionCheck = newV ? 1 : 0;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.motionCheck,dev.params.motionCheck );
        if(!isSucess){
            dev.params.motionCheck =previous;
            return failureResult;
        }
        return successResult;
    }

    @Override
    public CommandResult setVideoWatermark(Device dev, boolean isOn) {
        int newV = isOn ? 1 : 0;
        int previous = dev.params.videoOsd;
        dev.params.videoOsd = newV;
        // When videoOsdSwitchOptions is null the raw 0 or 1 is sent; otherwise index 0 or 1
        // selects the option string that is parsed and sent.
        int v1 = dev.params.videoOsdSwitchOptions != null ? Integer.parseInt(dev.params.videoOsdSwitchOptions[newV]) : newV;
        boolean isSucess = Api8Manager.getInstance().propertyClient.setVideoOsd(v1);
        if(!isSucess){
            dev.params.videoOsd=previous;
        }
        return isSucess?successResult : failureResult;
    }

    @Override
    public CommandResult setVideoWaterOsdItem(Device dev, int newV) {
        int previous = dev.params.videoOsdItem;
        dev.params.videoOsdItem = newV;
        // Both this item setting and the watermark switch go through the same setVideoOsd call,
        // each with its own option value.
        boolean isSucess = Api8Manager.getInstance().propertyClient.setVideoOsd(Integer.valueOf(dev.params.videoOsdItemOptions[dev.params.videoOsdItem]));
        if(!isSucess){
            dev.params.videoOsdItem=previous;
        }
        return isSucess?successResult : failureResult;
    }

    @Override
    public void setDeviceDatetime(Device dev) {
        // Date-time and time zone are synced independently, each only when the camera reports that
        // property supported; an unsupported camera gets no call and no error, as the method
        // returns nothing.
        if(Api8Manager.getInstance().settingClient.isPropertySupported(20497)) {
            Api8Manager.getInstance().settingClient.syncDateTime();
        }
        if(Api8Manager.getInstance().settingClient.isPropertySupported(55358)) {
            Api8Manager.getInstance().settingClient.syncTimeZone();
        }
    }

    @Override
    public CommandResult setDeviceAccount(Device dev, String userName, String userAge, boolean isNameOrPwd) {
        // The reboot notice is shown before the change is attempted, so it appears even when the
        // camera rejects it.
        ToastUtils.showLong(AppComponent.getInstance().app.getString(R.string.dev_will_reboot));
        // When isNameOrPwd is true the name is set from userName; when false the password is set
        // from the userAge argument.
        boolean isSucess = isNameOrPwd ? Api8Manager.getInstance().settingClient.setAccountName(userName) : Api8Manager.getInstance().settingClient.setAccountPassword(userAge);
        if(isSucess) {
            // Success is followed by a wifi reboot request through setDeviceRebootWifi.
            setDeviceRebootWifi(dev);
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setDeviceReset(Device dev) {
        ToastUtils.showLong(AppComponent.getInstance().app.getString(R.string.dev_will_reboot));
        boolean isSucess = Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.resetDevice,1);
        // As with the account change, only a successful reset triggers the wifi reboot request.
        if(isSucess) {
            setDeviceRebootWifi(dev);
        }
        return isSucess?successResult:failureResult;
    }

    @Override
    public CommandResult setDeviceRebootWifi(Device dev) {
        // The result of the property write is ignored, so this always reports success.
        Api8Manager.getInstance().propertyClient.setPropertyValue(Api8Manager.getInstance().propertyIds.rebootWifi,1);
        return successResult;
    }

    @Override
    public CommandResult setDeviceSdcardFormat(Device dev,int newV) {
        // Formatting is attempted only when sdcardState is 0, the value sdcardPresentQuery stores
        // for a present card; otherwise the result is failure without calling the camera.
        boolean isSuccess=(dev.status.sdcardState!=0 ? false : Api8Manager.getInstance().cameraAction.formatSdCard() );
        return isSuccess?successResult:failureResult;
    }

    @Override
    public CommandResult sdcardPresentQuery(Device dev)
    {
        // Maps card presence to 0 and absence to 2, the states that the recording and formatting
        // methods test.
        dev.status.sdcardState=(Api8Manager.getInstance().propertyClient.isSdCardPresent() ? 0 : 2);
        Logger.warn(logTag, "dev.status.sdcardState:" + dev.status.sdcardState);
        return successResult;
    }


    /**
     * 读取RTSP GPS数据
     */
    @Override
    public CommandResult queryRtsGpsInfo(Device dev) {
        String rt = Api8Manager.getInstance().propertyClient.getPropertyString(55312);
        // Clears the shared result's data so an empty reading, which returns failure, leaves no
        // previous GPS string in it.
        successResult.data = "";
        if(!StringUtils.isEmpty(rt)) {
            // The last accepted reading is handed to the parser along with the raw string.
            GpsData rtsGpsData=new GpsData(rt,lastGpsInfo);
            if(rtsGpsData.isValid()) {
                // -99 marks a status not read yet: the first valid reading stores its status and
                // posts it alone, and because the status then matches, the change event below is
                // skipped for that reading.
                if(dev.status.gpsStatus==-99){
                    dev.status.gpsStatus = rtsGpsData.status;
                    EventBus.getDefault().post(new CameraEBusMsg<>(589831, Integer.valueOf(dev.status.gpsStatus)));
                }
                // Later readings post the full GpsData only when their status differs from the
                // stored one.
                if(dev.status.gpsStatus!=rtsGpsData.status) {
                    dev.status.gpsStatus = rtsGpsData.status;
                    EventBus.getDefault().post(new CameraEBusMsg<>(265731, rtsGpsData));
                }

                // Only readings that pass GpsUtils.isValid replace lastGpsInfo and are posted as a
                // location update; the raw string is returned as success either way.
                if(GpsUtils.isValid(rtsGpsData)){
                    lastGpsInfo = rtsGpsData;
                    EventBus.getDefault().post(new CameraEBusMsg<>(265729,rtsGpsData));

                }
            }
            successResult.data = rt;
            return successResult;
        }
        return failureResult;
    }

    /**
     * 读取设备GPS信号
     */
    @Override
    public CommandResult queryGpsSignal(Device dev) {
        String rt=null;
        // A camera without this property fails at once; a supported one that returns an empty
        // string still succeeds and leaves gpsSignalArray as it was.
        if(Api8Manager.getInstance().propertyClient.isPropertySupported(55314)) {
            rt = Api8Manager.getInstance().propertyClient.getPropertyString(55314);
        }else{
            return failureResult;
        }

        if(! StringUtils.isEmpty(rt) ){
            // The comma-separated signal string is kept split in dev.status and posted whole.
            dev.status.gpsSignalArray = rt.split(",");

            EventBus.getDefault().post(new CameraEBusMsg<>(265732, rt));
        }
        return successResult;
    }

    @Override
    public CommandResult setSimpleItemAction(int cmdId, Device dev, int newV) {
        // Generic setter driven by the shared setting table: cmdId picks the item, newV is an
        // index mapped through its options when present, and the item's key bytes are converted to
        // the int property id.
        SettingItem vWCommSettingItem = DalterexSDK.settingTable.items.get(cmdId);
        int newV2 = (vWCommSettingItem.options!=null) ? (Integer.valueOf(vWCommSettingItem.options[newV])) : newV;

        boolean isSucess =Api8Manager.getInstance().propertyClient.setPropertyValue( ByteUtils.toInt(vWCommSettingItem.key),
                newV2);
        if(isSucess) {
            // The item keeps the index newV, not the mapped value, and only after the camera
            // accepted the write.
            vWCommSettingItem.value= newV;
        }

        return isSucess ? successResult : failureResult;
    }
}
