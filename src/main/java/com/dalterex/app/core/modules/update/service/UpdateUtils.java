package com.dalterex.app.core.modules.update.service;

import com.dalterex.app.core.modules.camera.model.Device;

import util.StringUtils;

/** Firmware-update quirks of some camera families. */
public class UpdateUtils {

    /** Old DB-1 firmware reports no version and takes the package at a fixed path. */
    public static boolean isDb1OldVersion(Device dev) {
        return "DB-1".equalsIgnoreCase(dev.model) && StringUtils.isEmpty(dev.version);
    }

    /** Novatek firmware does not restart itself after an update: the user powers it off and on. */
    public static boolean isUserRebootDevManual(Device dev) {
        return "NVT".equalsIgnoreCase(dev.sp);
    }
}
