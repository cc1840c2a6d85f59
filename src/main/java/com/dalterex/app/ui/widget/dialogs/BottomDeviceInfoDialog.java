/*
 * Shows a bottom sheet with one device's model, name, firmware version and last access time, and
 * lets the user delete that device after confirming. initView binds the layout's views into
 * fields, and initData then fills them from device and wires the two buttons, so the views must be
 * bound before initData runs. A delete tap opens a confirm dialog. Confirming shows a loading
 * indicator and hands deleteDevice to TaskUtils.runAsyncVoid, with onDeleteConfirmed as the
 * follow-up action. That follow-up notifies deleteListener, closes the sheet and hides the
 * indicator.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import task.TaskUtils;

import func.Callback;

import tools.TimeFormatter;

import app.ui.DialogFactory;

import dialog.ConfirmDialog;

/**
 * 设备详情弹窗
 */
public class BottomDeviceInfoDialog extends BottomFragmentDialog {

    /**
     * Set only by the two-argument constructor; initData reads its fields directly, so it must be
     * non-null before initData runs.
     */
    public Device device;

    //device_id
    public TextView deviceIdTitleView, deviceIdView;
    //name
    public TextView nameTitleView, nameView;
    //model
    public TextView modelTitleView, modelView;
    //firmware version
    public TextView firmwareTitleView, firmwareView;
    //last connect time
    public TextView lastConnectTitleView, lastConnectView;

    public TextView cancelButton;
    public TextView deleteButton;

    /**
     * Optional; when null the device is still deleted and the sheet still closes, but no one is
     * notified.
     */
    public Callback<Device> deleteListener;

    public BottomDeviceInfoDialog() {
    }

    public BottomDeviceInfoDialog(BaseActivity activity, Device device) {
        super(activity, R.layout.dialog_bottom_device_info_layout);
        this.device = device;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {

        modelTitleView.setText(getString(R.string.quality_device_model) + ":");
        // TextUtils.isEmpty is true for both null and "", so a missing model shows "-".
        modelView.setText(!TextUtils.isEmpty(this.device.model) ? this.device.model : "-");


        nameTitleView.setText(getString(R.string.quality_device_name) + ":");
        // The name row is filled from the device's ssid field.
        nameView.setText(!TextUtils.isEmpty(this.device.ssid) ? this.device.ssid : "-");


        firmwareTitleView.setText(getString(R.string.lable_firmware_version) + ":");
        // Line breaks in the version become spaces, e.g. "1.2\nbeta" is shown as "1.2 beta".
        firmwareView.setText(!TextUtils.isEmpty(this.device.version) ? this.device.version.replace("\n", " ") : "-");


        deviceIdTitleView.setText(getString(R.string.quality_device_devid) + ":");
        // The id row is always "-"; no device field is read for it.
        deviceIdView.setText("-");


        lastConnectTitleView.setText(getString(R.string.lable_last_connect_time) + ":");
        lastConnectView.setText(TimeFormatter.formatDate(this.device.lastAccessDate, true));


        cancelButton.setOnClickListener(this::onCancelClick);
        deleteButton.setOnClickListener(this::onDeleteClick);


    }

    @Override
    public void initView() {

        //model
        modelTitleView = findViewById(R.id.tv_device_model_title);
        modelView = findViewById(R.id.tv_device_model);

        //name
        nameTitleView = findViewById(R.id.tv_device_name_title);
        nameView = findViewById(R.id.tv_device_name);

        //firmware version
        firmwareTitleView = findViewById(R.id.tv_fw_title);
        firmwareView = findViewById(R.id.tv_fw);

        //device_id
        deviceIdTitleView = findViewById(R.id.tv_device_id_title);
        deviceIdView = findViewById(R.id.tv_device_id);

        //last connect time
        lastConnectTitleView = findViewById(R.id.tv_last_connect_time_title);
        lastConnectView = findViewById(R.id.tv_last_connect_time);

        cancelButton = findViewById(R.id.tv_cancel);
        deleteButton = findViewById(R.id.tv_delete);

    }


    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm(this.device);
    }

    /**
     * Works on the device passed in rather than the field, so callers can reuse the confirm flow
     * for any device.
     */
    public final void showDeleteConfirm(Device device) {
        ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(
                activity, getString(R.string.comm_confirm_delete),
                "con_confirm_delete_camera");
        confirmDialog.setConfirmColor(R.color.color_front_warn);
        confirmDialog.setOnConfirmListener(view -> {
            // The confirm dialog is closed before the loading indicator appears, so the two are
            // never shown together.
            confirmDialog.dismiss();
            activity.showLoading(10);
            TaskUtils.runAsyncVoid(() -> deleteDevice(device), () -> onDeleteConfirmed(device));
        });
        confirmDialog.show(activity);
    }

    /**
     * Notifies the listener first, then dismisses, and hides the loading indicator last, so the
     * indicator covers the whole sequence.
     */
    private void onDeleteConfirmed(Device device) {
        if (null != deleteListener) deleteListener.invoke(device);
        dismiss();
        activity.hideLoading();
    }

    public BottomDeviceInfoDialog setOnDeleteListener(Callback<Device> callback) {
        deleteListener = callback;
        return this;
    }

    /**
     * Static, so it can be called without an open sheet; it forwards the device to the
     * CameraService module held by DalterexSDK.
     */
    public static void deleteDevice(Device device) {
        DalterexSDK.getModule(CameraService.class).deviceDelete(device);
    }
}
