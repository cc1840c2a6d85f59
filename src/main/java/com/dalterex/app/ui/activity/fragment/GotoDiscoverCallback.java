/*
 * Callback that sets the static isGotoDiscover flag and opens the camera flow, so the next
 * CameraTabFragment resume runs a discovery without the selected device.
 */
package com.dalterex.app.ui.activity.fragment;

import util.Callback;

import helper.AppLauncher;

/**
 * Callback for discover
 */
public class GotoDiscoverCallback implements Callback {
    public final ConnectDeviceTask task;

    public GotoDiscoverCallback(ConnectDeviceTask task) {
        this.task = task;
    }

    @Override
    public Object call(Object caller) {
        CameraTabFragment.isGotoDiscover = true;
        AppLauncher.launchCameraFlow(CameraTabFragment.getDiscoverActivity(task.fragment));
        return null;
    }
}
