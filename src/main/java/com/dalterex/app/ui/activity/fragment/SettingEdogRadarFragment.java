/*
 * Builds one radio group per alarm setting for which the device's edogRadarParam has labels,
 * stacked in a scrolling column. Setting arguments through setup must come first, because
 * onBindView reads the device. Checking a choice sends that label's index to the device through
 * ApiCaller on a new thread. A non-zero result code shows a save-failed toast on the UI thread.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.dalterex.app.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.EdogRadarParam;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.base.ui.fragment.AbsFragment;

import api.ApiCaller;
import app.capability.DeviceCapability;

/** The e-dog radar alarm settings the camera offers, one choice group each; a choice is sent at once. */
public class SettingEdogRadarFragment extends AbsFragment {
    public CameraSettingActivity activity;
    public CameraService cameraService;
    public Device device;
    public DeviceCapability capability;
    public AbsDevApiSender apiSender;
    public LinearLayout group;

    /**
     * Call before the fragment's view is created; onBindView and the listeners read device and
     * activity.
     */
    public SettingEdogRadarFragment setup(CameraSettingActivity activity, CameraService cameraService, Device device,
                                          DeviceCapability capability, AbsDevApiSender apiSender) {
        super.init(activity);
        this.activity = activity;
        this.cameraService = cameraService;
        this.device = device;
        this.capability = capability;
        this.apiSender = apiSender;
        return this;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        group = new LinearLayout(inflater.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(group);
        // The label arrays are read once, when the view is built, so later changes to the device
        // data do not show until the view is rebuilt.
        EdogRadarParam param = device.edogRadarParam;
        // Settings are added in this fixed order, and any with null labels are left out.
        addChoices(AbsApi.Alarm_RadarMode, param.radarModeLabels);
        addChoices(AbsApi.Alarm_RadarMuteSpeed, param.radarMuteSpeedLabels);
        addChoices(AbsApi.Alarm_RadarOffSpeed, param.radarOffSpeedLabels);
        addChoices(AbsApi.Alarm_AREA, param.areaLabels);
        addChoices(AbsApi.Alarm_OverspeedOffset, param.overspeedOffsetLabels);
        return scrollView;
    }

    /**
     * Appends to group, so it must only run after onBindView has created that layout.
     */
    public void addChoices(AbsApi api, String[] labels) {
        if (labels == null) {
            return;
        }
        RadioGroup choices = new RadioGroup(getContext());
        choices.setPadding(48, 32, 48, 32);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1, and checkedId - 1 turns them back into label indexes: the second
            // label has id 2 and sends 1.
            button.setId(i + 1);
            button.setText(labels[i]);
            choices.addView(button);
        }
        // The listener is attached after the buttons are added and nothing is pre-checked, so
        // building the group sends nothing. Each change starts its own thread, because
        // ApiCaller.call blocks until the device answers.
        choices.setOnCheckedChangeListener((radioGroup, checkedId) -> new Thread(() -> {
            if (ApiCaller.call(device, api, checkedId - 1).code != 0) {
                // The toast must run on the UI thread, since the failure is detected on the worker
                // thread.
                activity.runOnUiThread(() -> activity.showToast(R.string.comm_msg_save_failed));
            }
        }).start());
        group.addView(choices);
    }
}
