/*
 * Plain data holder with no behaviour: each radar setting has an options array and a labels array,
 * and nothing here checks that the two have the same length.
 */
package com.dalterex.app.core.modules.camera.model;

/** Option lists of the e-dog radar alarm settings. */
public class EdogRadarParam {
    public String[] radarModeOptions;
    public String[] radarModeLabels;
    public String[] radarMuteSpeedOptions;
    public String[] radarMuteSpeedLabels;
    public String[] radarOffSpeedOptions;
    public String[] radarOffSpeedLabels;
    public String[] areaOptions;
    public String[] areaLabels;
    public String[] overspeedOffsetOptions;
    public String[] overspeedOffsetLabels;
}
