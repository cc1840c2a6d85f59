/*
 * Updates a camera's firmware in three HTTP steps. updateDev first sends a GET to Config.cgi that
 * sets UIMode to UPDATEFW. uploadDevFw then sends the local firmware file to FWupload.cgi, and the
 * anonymous SettingRouter's onFinish sends the flash command once the upload completes. Progress
 * and errors from the uploader are passed on to the caller's UpdateListener, so the outcome
 * arrives through onDone or onUpError rather than through the return value.
 */
package com.dalterex.app.core.modules.update.service.custom;

import app.soc.HttpConfigClient;

import listener.SettingRouter;
import listener.UpdateListener;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.libs.transport.model.CommandResult;

import java.io.File;

import upload.FirmwareUploader;

import parser.ResponseParser;

import response.ListResponseParser;

import util.Logger;

import util.StringUtils;

import download.DownloadException;

/**
 * mstar 833x的FW更新流程：
 * 1、给相机下发指令使相机进入更新模式；
 * 2、向相机写入固件；
 * 3、给相机下发指令使相机写入flash；
 */
public class Mstar833XUpdater
{
	///////////////////// Variables ////////////////////

	public static final String TAG = "Mstar833XUpdater";
	/**
	 * Created on the first upload and reused by later updates on the same instance.
	 */
	private FirmwareUploader fwUploader;

	/////////////////// Private Methods ////////////////////

	private boolean uploadDevFw(Device dev, Version version,
								SettingRouter innerUploadListener) throws DownloadException {
		if (fwUploader == null) {
			fwUploader = new FirmwareUploader();
		}
		// If the local firmware file is missing, code 1 is reported and false is returned before
		// any upload request is sent.
		final File uploadFile = new File(version.localPath);
		if (!uploadFile.exists()) {
			innerUploadListener
					.onUpError(new UpdateException(1
							, "the upload file is not exist."));
			return false;
		}
		// If CameraService has no device router, the upload ends with code 3.
		final AbsDeviceRouter devRoter = DalterexSDK.getModule(CameraService.class).deviceRouter;
		if (devRoter == null) {
			innerUploadListener
					.onUpError(new UpdateException(3
							, "the upload url is empty."));
			return false;
		}
		// A non-empty name from the router is used as it is; an empty one falls back to the local
		// file's name, e.g. a file at /x/fw.bin uploads as fw.bin.
		String uploadFileName = devRoter.getUploadFilename(dev, version);
		if (StringUtils.isEmpty(uploadFileName)) {
			uploadFileName = uploadFile.getName();
		}
		String uploadUrl = "http://" + dev.ipAddrStr + "/cgi-bin/FWupload.cgi";
		Logger.w(TAG, "uploadUrl:" + uploadUrl);
		Logger.w(TAG, "fileName:" + uploadFileName);
		return fwUploader.upload(uploadUrl, uploadFileName, uploadFile, innerUploadListener);
	}

	/**
	 * Returns false only when the mode command fails or the upload throws; a missing file, an
	 * absent router or a failed flash still returns true and is reported through onUpError.
	 */
	public boolean updateDev(final Device dev, final Version version,
							 final UpdateListener updateProgressListener) {
		final ResponseParser rawRspPhraser = new ListResponseParser();
		String url = "http://" + dev.ipAddrStr + "/cgi-bin/Config.cgi?action=set&property=UIMode&value=UPDATEFW";
		//先向相机发送指令进入更新模式，指令发送失败则更新失败；
		Logger.w(TAG, "send url:" + url);
		// The mode switch must succeed before anything is uploaded; on failure code 2 is reported
		// and no upload starts.
		CommandResult result = HttpConfigClient.sendGet(url, rawRspPhraser);
		if (!result.isSuccess()) {
			updateProgressListener.onUpError(new UpdateException(2, "Make Camera into Update Firmware mode failed."));
			return false;
		}
		final SettingRouter innerUploadListener = new SettingRouter() {
			@Override
			public void onStart(long uploadSize) {
				updateProgressListener.onStart(uploadSize);
			}

			@Override
			public void onUploadSize(long curSize) {
				updateProgressListener.onUploadSize(curSize);
			}

			@Override
			public void onFinish(String url, String responseResult) {//在这个方法中向相机发送指令，使相机进行flash；
				Logger.w(TAG, "onFinish:" + url);
				// The caller is told the upload finished before the flash command is sent, so it
				// sees onFinish first and then onDone or onUpError.
				updateProgressListener.onFinish(url, responseResult);
				//上传固件成功后，立马发送进入flash指令；
				String flashUrl = "http://" + dev.ipAddrStr + "/cgi-bin/FWupload.cgi?action=flash";
				Logger.w(TAG, "write flash:" + flashUrl);
				// Waits at most 10000 ms for the flash reply; error code 4114 is handled the same
				// as success, and any other failure is reported with its own error code.
				CommandResult result = HttpConfigClient.sendGetWithTimeout(flashUrl, rawRspPhraser, 10000);
				if (result.isSuccess() || (result.errorCode == 4114)) {//成功或者超时，都认为是成功的；
					updateProgressListener.onDone(true, true);
				} else {
					//更新失败;
					updateProgressListener.onUpError(new UpdateException(result.errorCode, "write to flash failed."));
				}
			}

			@Override
			public void onUpError(Exception e) {
				updateProgressListener.onUpError(e);
			}
		};
		try {//执行向相机上传固件的操作；
			// Exceptions from the uploader, including DownloadException, are passed to onUpError
			// and make the method return false.
			uploadDevFw(dev, version, innerUploadListener);
		} catch (Exception e) {
			updateProgressListener.onUpError(e);
			return false;
		}
		return true;
	}
}
