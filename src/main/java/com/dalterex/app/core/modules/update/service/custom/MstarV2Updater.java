/*
 * Performs an OTA firmware update over HTTP. updateDev announces the version and size through
 * Config.cgi, uploadDevFw sends the local file to /action/upload, and the inner listener's
 * onFinish then sets OTAUpdate to 1 to start installation. Upload progress and errors pass
 * straight through to the caller's UpdateListener, and the flow's result arrives through onDone or
 * onUpError. The FirmwareUploader is kept in a field and built on first use.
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

public class MstarV2Updater
{
	///////////////////// Variables ////////////////////

	public static final String TAG = "MstarV2Updater";
	private FirmwareUploader fwUploader;

	/////////////////// Private Methods ////////////////////

	private boolean uploadDevFw(Device dev, Version version, SettingRouter uploadListener) throws DownloadException {
		if (fwUploader == null) {
			fwUploader = new FirmwareUploader();
		}
		final File uploadFile = new File(version.localPath);
		// A missing local file reports code 1 and returns false before any network call.
		if (!uploadFile.exists()) {
			uploadListener
					.onUpError(new UpdateException(1, "the upload file is not exist."));
			return false;
		}
		final AbsDeviceRouter devRoter = DalterexSDK.getModule(CameraService.class).deviceRouter;
		// A null device router reports code 3 and stops the upload.
		if (devRoter == null) {
			uploadListener
					.onUpError(new UpdateException(3, "the upload url is empty."));
			return false;
		}
		String uploadFileName = devRoter.getUploadFilename(dev, version);
		// An empty router-supplied name falls back to the local file name.
		if (StringUtils.isEmpty(uploadFileName)) {
			uploadFileName = uploadFile.getName();
		}
		String uploadUrl = "http://" + dev.ipAddrStr + "/action/upload";
		Logger.w(TAG, "uploadUrl:" + uploadUrl);
		Logger.w(TAG, "fileName:" + uploadFileName);
		// The boolean returned here is the uploader's; completion itself is signalled through
		// uploadListener.onFinish.
		return fwUploader.upload(uploadUrl, uploadFileName, uploadFile, uploadListener);
	}

	/**
	 * 1 cmd 通过/cgi-bin/Config.cgi发送
	 * 2 update  通过/action/upload上传
	 * 3 cmd  通过/cgi-bin/Config.cgi发送
	 */
	public boolean updateDev(final Device dev, final Version version, final UpdateListener uploadListener) {
		final ResponseParser rawRspPhraser = new ListResponseParser();
		// The announcement joins version and size with a colon, e.g. version 2.1 and size 4096
		// give value=2.1:4096; the string is appended to the URL as-is.
		String info = version.version + ":" + version.size;
		String url = "http://" + dev.ipAddrStr + "/cgi-bin/Config.cgi?action=set&property=OTAUpdate&value=" + info;
		//先向相机发送版本信息，指令发送失败则更新失败；
		Logger.w(TAG, "send url:" + url);
		CommandResult result = HttpConfigClient.sendGet(url, rawRspPhraser);
		// If the device rejects the announcement, code 2 is reported and nothing is uploaded.
		if (!result.isSuccess()) {
			uploadListener.onUpError(new UpdateException(2, "uplode ver info to device failed."));
			return false;
		}
		final SettingRouter innerUploadListener = new SettingRouter() {
			@Override
			public void onStart(long uploadSize) {
				uploadListener.onStart(uploadSize);
			}

			@Override
			public void onUploadSize(long curSize) {
				uploadListener.onUploadSize(curSize);
			}

			@Override
			public void onFinish(String url, String responseResult) {//在这个方法中向相机发送指令，使相机开始OTA升级；
				Logger.w(TAG, "onFinish:" + url);
				// The caller hears about the finished upload before the OTA start command is sent.
				uploadListener.onFinish(url, responseResult);
				//上传固件成功后，立马发送开始OTA指令；
				String flashUrl = "http://" + dev.ipAddrStr + "/cgi-bin/Config.cgi?action=set&property=OTAUpdate&value=1";
				Logger.w(TAG, "start ota:" + flashUrl);
				// The start command gets a 10000 ms limit; error code 4114 counts as success, and
				// any other failure is reported with its own error code.
				CommandResult result = HttpConfigClient.sendGetWithTimeout(flashUrl, rawRspPhraser, 10000);
				if (result.isSuccess() || (result.errorCode == 4114)) {//成功或者超时，都认为是成功的；
					uploadListener.onDone(true, true);
				} else {
					//更新失败;
					uploadListener.onUpError(new UpdateException(result.errorCode, "start ota cmd failed."));
				}
			}

			@Override
			public void onUpError(Exception e) {
				uploadListener.onUpError(e);
			}
		};
		try {//执行向相机上传固件的操作；
			// Only an exception from the upload makes updateDev return false; failures reported
			// inside uploadDevFw or onFinish still leave it returning true.
			uploadDevFw(dev, version, innerUploadListener);
		} catch (Exception e) {
			uploadListener.onUpError(e);
			return false;
		}
		return true;
	}
}
