package com.dalterex.app.core.modules.camera.model;

/** Version of one part of the camera (e.g. "Rear"). */
public class DeviceVersionInfo {
    public String Name;
    public String Version;
}
