/*
 * Routes generic camera-router calls to this camera family, mostly by forwarding them to
 * CamCommand or to the GoPlusDevApiSender taken from the device manager. The download methods
 * block the calling thread and poll the RemoteFile's downStatus once a second, until it leaves 2
 * or a time budget runs out. Connecting runs connectDev first, which fills base info and copies
 * GoPlusMgr's connect state onto the device. getDevInfosWhenConnected follows: it loads
 * capabilities, forces mode 0, may start recording and posts the device on the EventBus. Settings
 * work goes through the GoPlusSettingRouter built in the constructor.
 */
package app.camera;

import android.content.Context;

import app.command.CmdResult;
import download.DownloadCallback;
import org.greenrobot.eventbus.EventBus;
import download.DownloadException;
import app.goplus.DownloadHolder;
import app.oem.OemUtils;
import app.soc.SocUtils;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.HttpConfig;

import tortenia.com.GPCamLib.CamWrapper;

public class GoPlusDeviceRouter extends AbsDeviceRouter {

    public final String TAG = "GoPlusDeviceRouter";
    public GoPlusDevApiSender gpCmdSender;

    public GoPlusDeviceRouter(Context context) {
        super(context);
        settingRouter = new GoPlusSettingRouter(context);
        // The cast assumes the device manager's cmdSender is a GoPlusDevApiSender; a non-null
        // sender of another type makes the constructor throw ClassCastException.
        gpCmdSender = (GoPlusDevApiSender) this.devMgr.cmdSender;
    }

    @Override
    public String queryPreviewUrl(Device device) {
        // The base-info query runs only while the live URL is empty, so later calls return the
        // value already stored on the device.
        if(StringUtils.isEmpty(device.streamLiveUrl)) {
            gpCmdSender.getDeviceBaseinfo(device);
        }
        return device.streamLiveUrl;
    }

    @Override
    public CommandResult queryMicStatus(Device device) {
        CommandResult result = new CommandResult();
        return result;
    }

    @Override
    public String getPlayBackFileUrl(Device device, HttpConfig httpServerCfg, RemoteFile remoteFile) {
        return remoteFile.name;
    }

    @Override
    public CommandResult takePhoto(Device device, int cameraId) {
        // Devices that need the snap-screen fix get the plain capture; every other device gets the
        // forced capture.
        if(GoPlusUtilsKt.needsSnapScreenFix(device)){
            return CamCommand.capturePicture();
        }
        return CamCommand.capturePictureForced();
    }

    @Override
    public CommandResult intoPlaybackUi(Device device, boolean isSwitchToPlaybackMode){
        CmdResult result = new CmdResult();
        return result;
    }

    @Override
    public CommandResult intoSettingUi(Device device, boolean isSwitchToSettingMode){
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (isSwitchToSettingMode) {
            // The camera is put in the work mode that swapModeIndex maps index 3 to before setting
            // items load; the returned result is always a fresh CommandResult, whatever these
            // calls report.
            cameraService.swithchWorkMode(device, GoPlusUtilsKt.swapModeIndex(3,false));
            settingRouter.loadingSettingItems(device);
        }
        CommandResult result = new CommandResult();
        return result;
    }

    @Override
    public CommandResult setMediaWorkMode(Device device, int mode) {
        // The app's mode index is translated with the true flag (intoSettingUi passes false)
        // before CamCommand.setMode sends it.
        int m = GoPlusUtilsKt.swapModeIndex(mode,true);
        CommandResult result = CamCommand.setMode(device, m);
        return result;
    }

    /**
     * 切换摄像头
     */
    @Override
    public int switchCamera(Device device) {
        DeviceParamInfo deviceParamInfo = device.params;
        String[] opt = deviceParamInfo.camNumOptions;
        if(opt != null && opt.length > 0) {
            // The index advances and wraps modulo the option count, so with three options index 2
            // becomes 0; the new index is stored back on the device params before the PIP command
            // is sent.
            int value = deviceParamInfo.camNumIndex = (deviceParamInfo.camNumIndex + 1) % opt.length;
            Logger.w(TAG, "switchCamera：" + Integer.valueOf(opt[value]));
            CamWrapper.getComWrapperInstance().GPCamSendGetSetPIP(1);
            return 0;
        } else {
            Logger.w(TAG, "the camNumOptions is null.");
            return -1;
        }
    }

    @Override
    public void downloadVideo(Device device, RemoteFile remoteFile, DownloadCallback downListener) {
        downListener.onStart(remoteFile.fileSize);
        DownloadHolder.downloadListener = downListener;
        CamCommand.getFileRawData(remoteFile);

        // The budget is one millisecond per 1000 units of fileSize but never under 601000 ms; a
        // fileSize of 2,000,000,000 gives 2,000,000 ms, up to 2000 one-second polls, while any
        // fileSize up to 601,000,000 gets 601 polls.
        int delayMs = (int)(remoteFile.fileSize/1000);
        delayMs = Math.max(delayMs, 601000);
        int downStatus;
        // Nothing in this loop changes downStatus, so it ends early only when other code moves
        // remoteFile.downStatus away from 2.
        while((downStatus = remoteFile.downStatus) == 2 && delayMs > 0) {
            ThreadUtils.sleep(1000L);
            delayMs -= 1000;
        }
        // An error is reported only when the budget ran out with the status still at 2; any other
        // final status returns without a callback here.
        if(delayMs <= 0 && downStatus == 2) {
            downListener.onDownError(new DownloadException("time out."), "");
        }
    }

    @Override
    public void downloadImage(Device device, RemoteFile remoteFile, DownloadCallback downListener) {
        downListener.onStart(remoteFile.fileSize);
        DownloadHolder.downloadListener = downListener;
        CamCommand.getFileRawData(remoteFile);
        // Images get a fixed budget of five one-second polls.
        int delayMs = 5000;
        int downStatus;
        while((downStatus = remoteFile.downStatus) == 2 && delayMs > 0) {
            ThreadUtils.sleep(1000L);
            delayMs -= 1000;
        }
        if(delayMs <= 0 && downStatus == 2) {
            downListener.onDownError(new DownloadException("time out."), "");
            return;
        }
        // Runs once the download has finished (status 4). On restricted devices this removes the
        // copy on the camera.
        if(downStatus == 4 && SocUtils.isLegacyRestricted(device)){
            deleteRemoteFile(device, remoteFile);
        }
    }

    @Override
    public boolean deleteRemoteFile(Device device, RemoteFile remoteFile){
        // A 300 ms pause precedes every delete, including the one downloadImage issues right after
        // a finished download.
        ThreadUtils.sleep(300L);
        CommandResult commandResult = CamCommand.deleteFile(remoteFile);
        return commandResult.isSuccess();
    }

    @Override
    public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile){
        // A 100 ms pause precedes each thumbnail request; the result is only whether CamCommand
        // reported success.
        ThreadUtils.sleep(100L);
        CommandResult commandResult = CamCommand.getFileThumb(remoteFile);
        return commandResult.isSuccess();
    }

    @Override
    public int connectDev(Device device, int socketTimeOut, boolean onlyConnect) {
        // socketTimeOut and onlyConnect are ignored. This fills base info; the session's state
        // (0 connected) is the connect result.
        initDeviceBaseInfo(device);
        device.uCode = GoPlusMgr.getInstance().connectState;
        return device.uCode;
    }

    @Override
    public int getDevInfosWhenConnected(Device device) {
        // The device is marked connected and posted under message id 4214801 before capabilities
        // load, then posted again with the same id after saving, so listeners see both the early
        // state and the final one.
        device.lastAccessDate = System.currentTimeMillis();
        device.status.isConnected = true;
        CameraEBusMsg<Device> refreshStatusMsg = new CameraEBusMsg<Device>(4214801, device);
        EventBus.getDefault().post(refreshStatusMsg);

        settingRouter.loadingSettingCapability(device);
        devDao.updateLastLoginByBssid(device);
        // The camera and CamCommand.curMode are both set to mode 0 so the cached mode matches the
        // device.
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(0);
        CamCommand.curMode = 0;

        // 未在录像时：等待后按条件自动开始录像
        if(!device.recordInfo.isStarted && DalterexSDK.appMode.modeType != 2) {
            ThreadUtils.sleep(500L);
            // Recording state is read again after the 500 ms pause, so a recording started during
            // the pause is not started a second time; an appMode of type 2 skips this step
            // entirely.
            if (!device.recordInfo.isStarted && OemUtils.canStartRecording(device)) {
                gpCmdSender.setMediaRecordStatus(device, true);
            }
        }

        devDao.save(device);
        CameraEBusMsg<Device> stateEBusMsg = new CameraEBusMsg<Device>(4214801, device);
        EventBus.getDefault().post(stateEBusMsg);
        return 0;
    }

    @Override
    public int initDeviceBaseInfo(Device device) {
        // Date and time are set before the base-info query; applySnapScreen then uses the
        // settingsXmlId that GoPlusSPDetector.applyProductInfo stored on GoPlusMgr.
        gpCmdSender.setDeviceDatetime(device);
        gpCmdSender.getDeviceBaseinfo(device);

        GoPlusUtilsKt.applySnapScreen(device, GoPlusMgr.getInstance().settingsXmlId);

        // For this one sp value the stored translateSetting string is parsed into
        // capacity.settingTranslate; a non-numeric string throws inside the try and leaves the old
        // value in place.
        if ("HUAXIN".equalsIgnoreCase(device.sp) && !StringUtils.isEmpty(GoPlusMgr.getInstance().translateSetting)) {
            try {
                device.capacity.settingTranslate = Integer.valueOf(GoPlusMgr.getInstance().translateSetting);
                Logger.w(TAG, "settingTranslate:" + device.capacity.settingTranslate);
            } catch (Exception e) {}
        }

        // The inner version is replaced only when the setting text is non-empty, so an empty read
        // keeps the previous version.
        String version = CamCommand.getSettingText(0x9006);
        if(!StringUtils.isEmpty(version)) {
            device.setInnerVersion(version);
        }

        return 0;
    }

    @Override
    public CommandResult handleDeviceRemoteFileList(Device device) {
        CommandResult cmdResult = CamCommand.cancelFileList();
        return cmdResult;
    }

    @Override
    public void interruptDownload(Device device, RemoteFile remoteFile, DownloadCallback aryListener) {
        // A null device or file returns without aborting and without calling the listener.
        if(device == null || remoteFile == null) {
            return;
        }
        // The raw-data transfer is aborted first, then the listener gets the stop with no
        // exception and the file's download destination path.
        CamCommand.abortFileRawData(remoteFile);
        aryListener.onStopped(null, remoteFile.getDownloadDestPath());
    }

    @Override
    public CommandResult restoreFactorySettings(Device device) {
        return gpCmdSender.setDeviceReset(device);
    }
}
