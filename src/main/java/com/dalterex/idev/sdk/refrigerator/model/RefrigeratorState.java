package com.dalterex.idev.sdk.refrigerator.model;

import android.util.Pair;

/** What the refrigerator reports: zones, temperatures (in unitStr), power, mode and lock. */
public class RefrigeratorState {
    public float voltage;
    public boolean isSingleBox;
    public boolean powerOn;
    public boolean lock;
    /** 0 = max, otherwise eco. */
    public int workMode;
    public int batteryProtect;
    public int leftSetTemp, rightSetTemp;
    /** Settable temperature range (min, max). */
    public Pair<Integer, Integer> tempRange;
    public String unitStr;
    public String leftRealTempText, rightRealTempText;
    public String leftSetTempText, rightSetTempText;
    public String minTempStr, maxTempStr;
}
