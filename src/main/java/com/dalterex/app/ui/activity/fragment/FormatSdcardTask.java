/*
 * Formats the SD card of the device found by a ConnectDeviceTask in the background, then hides the
 * progress dialog and reports the result. If the device was recording, recording is stopped before
 * the format and started again after it.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.View;

import com.dalterex.app.R;
import com.dalterex.libs.transport.model.CommandResult;

import util.ThreadUtils;

import task.BackgroundTask;

import dialogs.ProgressDialog;

/**
 * Sdcard format task
 * 
 */
public class FormatSdcardTask extends BackgroundTask<Object, Integer> {
    public final ConnectDeviceTask task;
    public final ProgressDialog progressDialog;

    public FormatSdcardTask(ConnectDeviceTask task, ProgressDialog dialog) {
        this.task = task;
        progressDialog = dialog;
    }


    @Override
    public Integer doInBackground(Object params) {
        // Recording is stopped, then 1000 ms pass before the format; after it 2000 ms pass before
        // recording restarts.
        boolean needRestartRecord = this.task.device.recordInfo.isStarted;
        if (needRestartRecord) {
            CameraTabFragment.getCameraService(this.task.fragment).cmdSender.setMediaRecordStatus(task.device, false);
            ThreadUtils.sleep(1000);
        }
        CommandResult result = CameraTabFragment.getCameraService(this.task.fragment).cmdSender.setDeviceSdcardFormat(this.task.device, 1);
        if (needRestartRecord) {
            ThreadUtils.sleep(2000);
            CameraTabFragment.getCameraService(this.task.fragment).cmdSender.setMediaRecordStatus(task.device, true);
        }
        return result.code;
    }


    @Override
    public void onPostExecute(Integer statusCode) {
        this.progressDialog.dismiss();
        CameraTabFragment.getSdcardErrorView(this.task.fragment).setVisibility(CameraTabFragment.getSelectedDevice(this.task.fragment).status.isStorageCanWork() ? View.GONE : View.VISIBLE);
        // Result code 0 counts as success; any other code shows the failure toast.
        this.task.fragment.toastShort(statusCode != 0 ? R.string.storage_msg_dev_sdcard_format_fail : R.string.storage_msg_dev_sdcard_format_success);
    }
}
