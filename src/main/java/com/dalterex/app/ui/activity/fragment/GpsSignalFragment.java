/*
 * Lists the device's GPS satellite signals as numbered text lines. initData subscribes to
 * EventBus, draws the current values and asks the camera for fresh ones on a background thread.
 * Each later camera message with id 265732 redraws from device.status. The subscription ends in
 * onDestroyView.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.base.ui.fragment.AbsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The camera's GPS satellite signals, one line per satellite, refreshed as the camera reports them. */
public class GpsSignalFragment extends AbsFragment {
    public CameraSettingActivity activity;
    public Device device;
    public TextView signalView;

    /**
     * Must be called before the view is created, since initData uses both activity and device.
     */
    public GpsSignalFragment bind(CameraSettingActivity activity, Device device) {
        super.init(activity);
        this.activity = activity;
        this.device = device;
        return this;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        signalView = new TextView(inflater.getContext());
        signalView.setPadding(48, 48, 48, 48);
        return signalView;
    }

    @Override
    public void initData() {
        // Registering before sending the query means a fast reply is not missed.
        EventBus.getDefault().register(this);
        updateViews();
        // The query runs off the main thread; its answer comes back as an EventBus message, not as
        // a return value.
        new Thread(() -> activity.apiSender.queryGpsSignal(device)).start();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initData, so the fragment stops receiving messages once
        // its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so updateViews can change the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg event) {
        if (event.msgId == 265732) {
            updateViews();
        }
    }

    @Override
    public void updateViews() {
        StringBuilder text = new StringBuilder();
        String[] signals = device.status.gpsSignalArray;
        // A null array leaves the text empty. Numbering starts at 1, so ["a", "b"] becomes "1:
        // a\n2: b\n".
        for (int i = 0; signals != null && i < signals.length; i++) {
            text.append(i + 1).append(": ").append(signals[i]).append('\n');
        }
        signalView.setText(text);
    }
}
