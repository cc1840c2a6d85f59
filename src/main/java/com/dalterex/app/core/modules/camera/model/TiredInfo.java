package com.dalterex.app.core.modules.camera.model;

/** Tire pressure and temperature reported by the camera. */
public class TiredInfo {
    public boolean isFront;
    public boolean isValid;
    public String tiredStr;
    public String tireUnit;
    public int tireStatus;
    public float temperature;
    public String tempUnit;
    public int tempStatus;

    /** 0 normal, 1 low, 2 high. */
    public int statusFromStr(String s) {
        return VoltInfo.statusOf(s);
    }
}
