package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;

/** The settings router a device router starts with, until it picks its own: nothing to load. */
public class DftDevSettingRouter extends AbsDeviceSettingRouter {
    public DftDevSettingRouter(Context context) {
        super(context);
    }

    @Override
    public void updateLabels(Device dev) {
    }
}
