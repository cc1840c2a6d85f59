/*
 * Runs one connect attempt for CameraTabFragment in the background and acts on the outcome on the
 * main thread. doInBackground waits for Wi-Fi and discovers a device. It searches without the
 * selected device when adding or going to discover, otherwise for it. It then connects the device
 * if needed, and keeps the run at least about 1100 ms while a loading dialog exists. onPostExecute
 * refreshes the card and then opens the guide, shows the connect help, toasts a failure, offers an
 * SD card format, or marks the device stuck and continues to preview or update checks. The four
 * flags are the copies connectDevice took before clearing its fields.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;
import com.dalterex.base.widget.dialogs.BottomConnectHelpDialog;

import app.startup.ErrCodeTranslator;

import util.Logger;
import util.ThreadUtils;

import task.BackgroundTask;

import tools.NetworkUtils;
import tools.TimeFormatter;

import app.oem.OemUtils;

import app.camera.setting.SettingTableFactory;

import app.update.UpdateHandler;

import helper.AppLauncher;
import app.ui.DialogFactory;

import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

public class ConnectDeviceTask extends BackgroundTask<Object, Device> {
    /**
     * The discovery result, kept so onPostExecute, the retry choice and FormatSdcardTask can use
     * the same device.
     */
    public Device device;
    public final CameraTabFragment fragment;
    public final boolean gotoDiscover;
    public final boolean pendingAdd;
    public final boolean needDiscover;
    public final boolean needConnect;

    public ConnectDeviceTask(CameraTabFragment fragment, boolean gotoDiscover, boolean pendingAdd, boolean needDiscover, boolean needConnect) {
        this.fragment = fragment;
        this.gotoDiscover = gotoDiscover;
        this.pendingAdd = pendingAdd;
        this.needDiscover = needDiscover;
        this.needConnect = needConnect;
    }


    @Override
    public Device doInBackground(Object params) {
        NetworkUtils.beginWifiWait();
        // wait up to 5 seconds for wifi to connect
        NetworkMgr ntMgr = DalterexSDK.getModule(PhoneService.class).netMgr;
        // Wi-Fi is polled every 300 ms for up to 5000 ms. After 16 sleeps 200 ms remain, so a 17th
        // sleep runs and ends the loop at -100, about 5.1 s in all. The timeout is logged even if
        // Wi-Fi came up during that last sleep.
        int waitMillis = 5000;
        while(waitMillis > 0 && !ntMgr.isWifiConnected()){
            ThreadUtils.sleep(300);
            waitMillis-=300;
        }
        if(waitMillis <= 0){
            Logger.w(fragment.TAG, "check wifi connected time out.");
        }
        NetworkUtils.endWifiWait();

        long startTime = System.currentTimeMillis();
        ThreadUtils.sleep(300);
        // Adding or going to discover passes null so any device can be found; otherwise the
        // fragment's selected device is passed.
        Device device = CameraTabFragment.getCameraService(this.fragment).deviceDiscover((this.gotoDiscover || this.pendingAdd) ? null : CameraTabFragment.getSelectedDevice(this.fragment));
        this.device = device;
        // The global setting table is chosen for the device before connecting. The error code
        // dictionary is loaded only when the connect succeeded.
        if(device != null	&& !device.isConnected()){
            DalterexSDK.settingTable = SettingTableFactory.getInstance().getTable(this.device);
            CameraTabFragment.getCameraService(this.fragment).deviceConnect(this.device);
            if(this.device.isConnected()){
                ErrCodeTranslator.loadDeviceDict(fragment.getContext(), this.device);
            }
        }

        if (CameraTabFragment.getLoadingDialog(this.fragment) != null) {
            // Pads the elapsed time up to 1100 ms: if discovery and connect took 400 ms, it sleeps
            // 700 ms more.
            TimeFormatter.sleep(1100L - (System.currentTimeMillis() - startTime));
        }
        return this.device;
    }

    @Override
    public void onPostExecute(Device device) {
        // Nothing is done for a destroyed fragment, including the dialog dismissal at the end.
        if(this.fragment.isDestroy()){
            return;
        }
        CameraTabFragment.refreshDevice(this.fragment);
        // The hint icon is hidden first and shown again only for a failed discovery that was not
        // an add. The fragment's help link checks this icon.
        CameraTabFragment.findChildViewById(this.fragment, R.id.iv_camera_conn_exp_right).setVisibility(View.GONE);
        if(this.device == null){
            NetworkUtils.markConnectFailed();
            // open the camera guide when adding a device
            if (this.pendingAdd) {
                Intent intent = new Intent(CameraTabFragment.getGuideIntentActivity(this.fragment), CameraGuideActivity.class);
                CameraTabFragment.getGuideHostActivity(this.fragment).startActivityForResult(intent, 2001);
            } else{
                // show connect help
                CameraTabFragment.findChildViewAt(this.fragment, R.id.iv_camera_conn_exp_right).setVisibility(View.VISIBLE);
                // The help dialog's choice is handled by onConnectHelpChoice with this task's
                // original flags.
                new BottomConnectHelpDialog(CameraTabFragment.getHelpDialogActivity(this.fragment), o -> onConnectHelpChoice(gotoDiscover, needDiscover, needConnect, o)).showDialog();
            }
        } else if(!this.device.isConnected()){
            this.fragment.toastLong(R.string.comm_msg_camera_conncet_failed);
        } else if(DalterexSDK.appMode == AppMode.looking
                && this.device.status.isTFSlowNeedFormat()){
            ConfirmDialog dialog = DialogFactory.createConfirmDialog(this.fragment.getContext(), this.fragment.getString(R.string.comm_lable_sdcard_slow_need_format), "showConfirmDialog");
            dialog.setCancelText(this.fragment.getString(R.string.comm_btn_cancel));
            dialog.setConfirmText(this.fragment.getString(R.string.storage_btn_dev_sdcard_format));
            dialog.setConfirmListener(view -> onFormatClick(dialog, view));
            dialog.show(CameraTabFragment.getToastDialogActivity(this.fragment));
        } else{
            CameraTabFragment.getCameraService(this.fragment).setDeviceStick(this.device);
            if(this.needDiscover){
                // getSelectedDevice reads the fragment's field, which the refresh above has
                // already set to the stuck device from before setDeviceStick, not to this.device.
                if(CameraTabFragment.getSelectedDevice(this.fragment).devType == 11){
                    this.fragment.startActivity(new Intent(CameraTabFragment.getTutkActivity(this.fragment), TutkCameraPreviewActivity.class));
                } else{
                    this.fragment.startActivity(new Intent(CameraTabFragment.getPreviewHostActivity(this.fragment), CameraPreviewActivity.class));
                }
            } else{
                this.fragment.toastShort(R.string.comm_msg_camera_conncet_success);
                // The device update check is skipped when the user has manually cancelled updates.
                if(!UpdateHandler.isCancelByManual){
                    if(CameraTabFragment.getConnectHelper(this.fragment).hasDevUpdate(this.device)){
                        CameraTabFragment.getConnectHelper(this.fragment).checkUpdateInternal(false, this.device);
                    }
                }
                // The RTSP demuxer is set up on every successful connect that does not go straight
                // to preview. With the OEM feature on, the preview then opens as well.
                CameraTabFragment.getCameraService(this.fragment).initRtspDemuxer(this.fragment.getContext());
                if(OemUtils.isFeatureEnabled()){
                    NetworkUtils.endWifiWait();
                    this.fragment.startActivity(new Intent(CameraTabFragment.getPreviewActivity(this.fragment), CameraPreviewActivity.class));
                }
            }
        }
        // Both accessors return the fragment's dialog field, so the connecting dialog from
        // connectDevice is dismissed on every outcome.
        if (CameraTabFragment.getDialog(this.fragment) != null) {
            CameraTabFragment.getConnectDialog(this.fragment).dismiss();
        }
    }

    private Object onConnectHelpChoice(boolean gotoDiscover, boolean discover, boolean connect, Object obj) {
        // Choice 0 restores the goto-discover flag and requests a connect when a discover or
        // connect was pending, then opens the camera flow so the next onResume reconnects. Choice
        // 1 retries at once. Choice 2 shows the camera guide dialog when logged in. Any other
        // value is ignored.
        Integer choiceValue = (Integer) obj;
        int choice = choiceValue;
        if(choice == 0){
            CameraTabFragment.isGotoDiscover = gotoDiscover;
            CameraTabFragment.setNeedConnect(this.fragment, discover || connect);
            AppLauncher.launchCameraFlow(CameraTabFragment.getFormatActivity(this.fragment));
        } else if(choiceValue.intValue() == 1){
            // The help dialog appears only when this.device is null, so the retry clears the
            // selected device. The new task then discovers with null, and connectDevice shows its
            // dialog with 45.
            CameraTabFragment.setSelectedDevice(fragment, this.device);
            CameraTabFragment.setNeedConnect(this.fragment, true);
            CameraTabFragment.reconnectDevice(this.fragment);
        } else if(choiceValue.intValue() == 2){
            if (AppLauncher.isLoggedIn()) {
                new CameraGuideDialog(CameraTabFragment.getGuideActivity(this.fragment), new GotoDiscoverCallback(this)).showInActivity();
            }
        }
        return null;
    }

    private void onFormatClick(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        // The confirm dialog is dismissed first; the progress dialog gets 5 and is dismissed by
        // FormatSdcardTask when it finishes.
        ProgressDialog progressDialog = ProgressDialog.create(this.fragment.getContext(), this.fragment.getString(R.string.comm_wait_simple), true);
        progressDialog.show(CameraTabFragment.getDialogActivity(this.fragment), 5);
        new FormatSdcardTask(this, progressDialog).execute();
    }
}
