/*
 * Uploads firmware to a camera and finishes the update in a way chosen by dev.devType. updateDev
 * wraps the caller's UpdateListener in a SettingRouter, then runs uploadDevFwICatch for devType 8
 * or uploadDevFw for all other types. uploadDevFw stops recording, picks the upload URL and
 * method, and hands the file to FirmwareUploader. uploadDevFwICatch instead updates through
 * Api8Manager, feeds simulated progress from a background thread and calls the router's onFinish
 * or onUpError itself. onFinish then decides per device type whether a further command is needed
 * before reporting onDone.
 */
package com.dalterex.app.core.modules.update.service.custom;

import listener.SettingRouter;
import listener.UpdateListener;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateUtils;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.StatusCommandResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import upload.FirmwareUploader;

import app.camera.router.Api8Manager;

import settingparser.SettingResponseParser;

import util.Logger;
import util.ThreadUtils;

import udp.DeviceUdpListener;

import util.StringUtils;

import download.DownloadException;

public class NormalUpdater
{
    ///////////////////// Variables ////////////////////

    public static final String TAG = "NormalUpdater";
    /**
     * Built on the first uploadDevFw call and reused afterwards; the iCatch path does not use it.
     */
    private FirmwareUploader fwUploader;

    /////////////////// Private Methods ////////////////////

    private boolean uploadDevFw(Device dev, Version version, SettingRouter uploadListener) throws DownloadException {
        if (fwUploader == null) {
            fwUploader = new FirmwareUploader();
        }
        final File uploadFile = new File(version.localPath);
        // A missing local file reports code 1 and returns false.
        if (!uploadFile.exists()) {
            uploadListener.onUpError(new UpdateException(1
                    , "the upload file is not exist."));
            return false;
        }
        final CameraService deviceManager = DalterexSDK.getModule(CameraService.class);
        final AbsDeviceRouter devRoter = deviceManager.deviceRouter;
        // A null device router reports code 3, the same code used later when no upload URL can be
        // formed.
        if (devRoter == null) {
            uploadListener.onUpError(new UpdateException(3,
                    "the upload url is empty."));
            return false;
        }

        //升级前需要停录

        if (dev.recordInfo.isStarted) {
            // Recording is switched off only when it is running, followed by a 500 ms pause before
            // the upload starts.
            deviceManager.cmdSender.setMediaRecordStatus(dev, false);
            ThreadUtils.sleep(500);
        }

        String uploadUrl;
        // Devices matched by isDb1OldVersion use a fixed upload URL; all other devices ask the
        // router.
        if (UpdateUtils.isDb1OldVersion(dev)) {
            uploadUrl = "http://192.168.1.254/FW96675A.bin";
        } else {
            uploadUrl = devRoter.getUploadUrl(dev, version);
            if (dev.devType != 1 && !StringUtils.isEmpty(uploadUrl)) {
                uploadUrl = uploadUrl + File.separator + uploadFile.getName();
            }
        }
        // An empty URL from either branch reports code 3 and stops before any transfer.
        if (StringUtils.isEmpty(uploadUrl)) {
            uploadListener.onUpError(new UpdateException(3, "the upload url is empty."));
            return false;
        }
        String uploadFileName = devRoter.getUploadFilename(dev, version);
        if (StringUtils.isEmpty(uploadFileName)) {
            uploadFileName = uploadFile.getName();
        }
        Logger.w(TAG, "localUrl:" + uploadFile.getAbsolutePath());
        Logger.w(TAG, "uploadUrl:" + uploadUrl);
        Logger.w(TAG, "fileName:" + uploadFileName);

        // devType 2 uses the plain upload call; every other type sends a form upload with a null
        // second argument.
        if (dev.devType == 2) {
            return fwUploader.upload(uploadUrl, uploadFileName, uploadFile, uploadListener);
        }

        return fwUploader.uploadWithForm(uploadUrl, null, uploadFileName,
                uploadFile, uploadListener);
    }

    /**
     * 通过ICatch接口上传固件，并模拟上传进度。
     */
    private boolean uploadDevFwICatch(final Device dev, final Version version, final SettingRouter innerUploadListener) {
        final File uploadFile = new File(version.localPath);
        // The total comes from the file length; a missing file gives 0, so every simulated size is
        // capped at 0.
        long totalSize = uploadFile.length();

        //此处做一个模拟的传输进度；
        innerUploadListener.onStart(totalSize);
        // An AtomicBoolean lets the anonymous Runnable see the flag after it is set, since a
        // captured local must stay effectively final.
        final AtomicBoolean finished = new AtomicBoolean(false);
        new Thread(new Runnable() {
            long costTime = 0;
            long curSize = 0;

            @Override
            public void run() {
                while (!finished.get()) {
                    // Simulated progress grows by 600 * 1024 bytes per 1000 ms of elapsed time and
                    // is capped at the file size, e.g. it reports 0 first and 921600 after 1500
                    // ms, and for a 1000000-byte file it stays at 1000000 from 2000 ms on.
                    curSize = Math.min(totalSize, costTime * 600L * 1024L / 1000L);
                    innerUploadListener.onUploadSize(curSize);
                    // The loop reports every 500 ms until finished is set; the catch block and
                    // both result branches below set it.
                    ThreadUtils.sleep(500L);
                    costTime += 500L;
                }
                Logger.w(TAG, "update thread end.");
            }
        }, "update_fw").start();
        // The five events are registered before updateFirmware runs and are removed by
        // unregisterUpdateEvents on both the exception path and the normal path.
        Api8Manager.getInstance().eventRegistry.register(97);
        Api8Manager.getInstance().eventRegistry.register(98);
        Api8Manager.getInstance().eventRegistry.register(96);
        Api8Manager.getInstance().eventRegistry.register(99);
        Api8Manager.getInstance().eventRegistry.register(100);
        final boolean result;
        try {
            // The returned boolean chooses between onFinish and onUpError; a RuntimeException
            // stops the progress thread, unregisters the events and is rethrown to updateDev,
            // which reports it through onUpError.
            result = Api8Manager.getInstance().firmwareControl.updateFirmware(Api8Manager.getInstance().session, version.localPath);
        } catch (RuntimeException e) {
            finished.set(true);
            unregisterUpdateEvents();
            throw e;
        }
        Logger.w(TAG, "icatch update result:" + result);
        if (result) {
            finished.set(true);
            // After the flag is set, onFinish waits 1000 ms, at least two progress ticks, and
            // receives the local path in place of a URL.
            ThreadUtils.sleep(1000);
            innerUploadListener.onFinish(version.localPath, "upload success.");
        } else {
            finished.set(true);
            innerUploadListener.onUpError(new DownloadException("upload failed."));
        }
        //延迟20秒后再移除事件监听；
        ThreadUtils.sleep(20000);
        unregisterUpdateEvents();
        // updateDev returns only once this method does, so the 20000 ms wait delays its return as
        // well.
        return result;
    }

    /**
     * Removes the same five events that uploadDevFwICatch registers; both exit paths there call
     * it.
     */
    private static void unregisterUpdateEvents() {
        Api8Manager.getInstance().eventRegistry.unregister(97);
        Api8Manager.getInstance().eventRegistry.unregister(98);
        Api8Manager.getInstance().eventRegistry.unregister(96);
        Api8Manager.getInstance().eventRegistry.unregister(99);
        Api8Manager.getInstance().eventRegistry.unregister(100);
    }

    /**
     * Returns false only when the selected upload method throws; errors reported through the
     * listener, including those raised in onFinish, still leave it returning true.
     */
    public boolean updateDev(final Device dev, final Version version,
                             final UpdateListener updateListener) {
        final SettingRouter innerUploadListener = new SettingRouter() {
            @Override
            public void onStart(long uploadSize) {
                updateListener.onStart(uploadSize);
            }

            @Override
            public void onUploadSize(long curSize) {
                updateListener.onUploadSize(curSize);
            }

            @Override
            public void onFinish(String url, String responseResult) {
                Logger.w(TAG, "onFinish:" + url);
                updateListener.onFinish(url, responseResult);
                // Devices matched by isDb1OldVersion finish with onDone(false, true) and no
                // further command.
                if (UpdateUtils.isDb1OldVersion(dev)) {
                    updateListener.onDone(false, true);
                } else {
                    switch (dev.devType) {
                        case 2:
                            AbsDeviceRouter devRoter = DalterexSDK.getModule(CameraService.class).deviceRouter;
                            if (devRoter != null) {
                                // For devType 2 the router performs its post-upload step when it
                                // is present, and onDone's first argument is false when
                                // isUserRebootDevManual holds for the device.
                                devRoter.doUpdateAfterSendPackage(dev, version.getCategory());
                            }
                            updateListener.onDone(!UpdateUtils.isUserRebootDevManual(dev), true);

                            break;
                        case 8: //因为不能多次下发升级指令，所以创建一个成功的结果，直接返回给上层；
                            updateListener.onDone(true, true);
                            break;
                        case 1:
                            // For devType 1 the upload response is parsed as a status result with
                            // code 200, and its command and status fields decide whether the
                            // update command is sent.
                            StatusCommandResult pxResult = (StatusCommandResult) new SettingResponseParser().parse(responseResult, 200);
                            long nextCmd = DeviceUdpListener.getCommand(pxResult);
                            long flag = DeviceUdpListener.getStatus(pxResult);
                            Logger.w(TAG, "cmd:" + nextCmd + ",status:" + flag);
                            // The update command is sent only for command 3027 with status 0. Any
                            // other pair is reported through onUpError.
                            if (nextCmd == 3027 && flag == 0) {
                                // The update command counts as done only if it succeeds, returns a
                                // StatusCommandResult and that result's status is 0; a non-zero
                                // status gives code 4.
                                CommandResult result = DalterexSDK.getModule(CameraService.class).cmdSender.sendUpateCmd(dev);
                                if (result.isSuccess() && (result instanceof StatusCommandResult)) {
                                    flag = DeviceUdpListener.getStatus((StatusCommandResult) result);
                                    if (flag == 0) {
                                        updateListener.onDone(true, true);
                                    } else {
                                        Logger.error(TAG, "ERROR 3013 status = " + flag);
                                        updateListener.onUpError(new UpdateException(
                                                4, "send cmd failed."));
                                    }

                                } else {
                                    Logger.error(TAG, "ERROR 3013 fault no = " + result.errorCode);
                                    // Error code 4120 is passed through as the exception's code,
                                    // while every other failure is reported as code 4.
                                    if (result.errorCode == 4120) {
                                        updateListener.onUpError(new UpdateException(result.errorCode, "send cmd timeout."));
                                    } else {
                                        updateListener.onUpError(new UpdateException(
                                                4, "send cmd failed."));
                                    }
                                }
                            } else {
                                updateListener.onUpError(new DownloadException("upload failed."));
                            }
                            break;
                        default:
                            // Any other devType finishes with onDone(true, true) directly after
                            // the upload.
                            updateListener.onDone(true, true);
                            break;
                    }
                }
            }

            @Override
            public void onUpError(Exception e) {
                updateListener.onUpError(e);
            }
        };
        try {
            // devType 8 goes through the iCatch path, which neither uses fwUploader nor stops
            // recording.
            if (dev.devType == 8) {
                uploadDevFwICatch(dev, version, innerUploadListener);
            } else {
                uploadDevFw(dev, version, innerUploadListener);
            }
        } catch (Exception e) {
            updateListener.onUpError(e);
            return false;
        }
        return true;
    }
}
