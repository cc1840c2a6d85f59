/*
 * Uploads a firmware file to a camera over HTTP and reads the installation result from the upload
 * response itself, with no separate command step. updateDev wraps the caller's UpdateListener in a
 * SettingRouter that forwards progress and errors. In onFinish it parses the response into an
 * OtaStatus to choose between onDone and onUpError. uploadDevFw checks the file and router, then
 * sends the file through a lazily created FirmwareUploader.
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
import com.dalterex.libs.transport.model.OtaStatus;

import java.io.File;

import upload.FirmwareUploader;

import util.Logger;

import util.StringUtils;

import download.DownloadException;

public class ViiUpdater
{
	///////////////////// Variables ////////////////////

	public static final String TAG = "ViiUpdater";
	private FirmwareUploader fwUploader;

	/////////////////// Private Methods ////////////////////

	private boolean uploadDevFw(Device dev, Version version, SettingRouter uploadListener) throws DownloadException {
		if (fwUploader == null) {
			fwUploader = new FirmwareUploader();
		}
		final File uploadFile = new File(version.localPath);
		// A missing local file reports code 1 and returns false.
		if (!uploadFile.exists()) {
			uploadListener
					.onUpError(new UpdateException(1, "the upload file is not exist."));
			return false;
		}
		final AbsDeviceRouter devRoter = DalterexSDK.getModule(CameraService.class).deviceRouter;

		// A null device router reports code 3 and stops before any transfer.
		if (devRoter == null) {
			uploadListener
					.onUpError(new UpdateException(3, "the upload url is empty."));
			return false;
		}
		String uploadFileName = devRoter.getUploadFilename(dev, version);
		if (StringUtils.isEmpty(uploadFileName)) {
			uploadFileName = uploadFile.getName();
		}
		// The file length in bytes is the last path segment, e.g. a 2048-byte file goes to
		// /upload/mnt/sdcard/2048 at the device's address.
		String uploadUrl = "http://" + dev.ipAddrStr + "/upload/mnt/sdcard/" + uploadFile.length();
		Logger.w(TAG, "uploadUrl:" + uploadUrl);
		Logger.w(TAG, "fileName:" + uploadFileName);
		return fwUploader.upload(uploadUrl, uploadFileName, uploadFile, uploadListener);
	}

	public boolean updateDev(final Device dev, final Version version,
							 final UpdateListener uploadListener) {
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
			public void onFinish(String url, String responseResult) {
				Logger.w(TAG, "onFinish:" + url);
				uploadListener.onFinish(url, responseResult);
				OtaStatus updateStatus = new OtaStatus();
				// A failed status passes OtaStatus's own error code to the caller; the caller's
				// onFinish has already fired by then.
				updateStatus.parse(responseResult);
				if (updateStatus.isSuccess()) {
					uploadListener.onDone(true, true);
				} else {
					uploadListener.onUpError(new UpdateException(updateStatus.errorCode, "ota failed."));
				}

			}

			@Override
			public void onUpError(Exception e) {
				uploadListener.onUpError(e);
			}
		};
		try {
			// Only an exception from the upload makes updateDev return false; other failures
			// arrive through the listener.
			uploadDevFw(dev, version, innerUploadListener);
		} catch (Exception e) {
			uploadListener.onUpError(e);
			return false;
		}
		return true;
	}
}
