/*
 * Shows the device's voltage as a non-selectable header above a single-choice list of voltage
 * labels, with the current level checked. A tap stores the new index in device.params and sends it
 * through the activity's applySetting.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.base.ui.fragment.AbsFragment;

/** The parking voltage levels: the camera's voltage on top, a tap on a level sets it (setting 229). */
public class VoltageLevelFragment extends AbsFragment {
    public CameraSettingActivity activity;
    public CameraService cameraService;
    public Device device;
    public ListView listView;

    /**
     * Call before the view is created; onBindView reads device and the click handler uses
     * activity.
     */
    public VoltageLevelFragment setup(CameraSettingActivity activity, CameraService cameraService, Device device) {
        super.init(activity);
        this.activity = activity;
        this.cameraService = cameraService;
        this.device = device;
        return this;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        listView = new ListView(inflater.getContext());
        TextView voltageView = new TextView(inflater.getContext());
        voltageView.setPadding(48, 32, 48, 32);
        // Read once when the view is built; the header does not update afterwards.
        voltageView.setText(device.params.voltage + "V");
        // The header sits at list position 0, so every label's list position is its index plus
        // one.
        listView.addHeaderView(voltageView, null, false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, device.params.voltageLabels));
        // The stored index is shifted by one for the header: voltageIndex 2 checks list row 3.
        listView.setItemChecked(device.params.voltageIndex + 1, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Shifting back by one gives the label index, which is stored locally before it is
            // sent.
            device.params.voltageIndex = position - 1;
            activity.applySetting(null, 229, null, position - 1);
        });
        return listView;
    }
}
