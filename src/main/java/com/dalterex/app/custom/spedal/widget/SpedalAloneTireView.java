package com.dalterex.app.custom.spedal.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.List;

import viewmodel.SpedalViewModel;

/** One tire cell of the car view: shows the sensor device installed at its position; a tap selects it. */
public class SpedalAloneTireView extends TextView {
    public int tireIndex;
    private SpedalViewModel viewModel;
    private Device device;

    public SpedalAloneTireView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> viewModel.selectedDevice = device);
    }

    public void bindViewModel(SpedalViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void bindDevice(Device device, List<Device> devices) {
        this.device = device;
        setText(device == null ? "" : device.deviceName);
    }

    public Device getBoundDevice() {
        return device;
    }
}
