/*
 * Holds one frame's lane-line result as plain public fields, filled either by fromJson, which
 * makes a fresh instance and hands the JSON to the inherited readJson, or one field at a time
 * through the setters. Each line is given by its top and bottom point, plus a type, status, press
 * state and distance. valid and timeMs let a consumer tell whether the frame had a usable result
 * and when.
 */
package com.dalterex.libs.ar.model;

import org.json.JSONObject;

/**
 * The left and right lane lines of a video frame (top and bottom points, type, state, distance).
 */
public class LaneLineData extends ArModel {
    public boolean valid;
    public float leftTopX, leftTopY, leftBottomX, leftBottomY;
    public float rightTopX, rightTopY, rightBottomX, rightBottomY;
    /**
     * These start values hold until a setter or readJson assigns the field.
     */
    public int lineTypeLeft = 1, lineTypeRight = 1;
    public int statusLeft = -1, statusRight = -1;
    public int pressStateLeft = -1, pressStateRight = -1;
    public float distanceLeft, distanceRight;
    public int frameIndex;
    public long timeMs;
    /** Time of the last valid detection; kept across clear() so a short loss can be bridged. */
    public transient long lastValidTime;

    /**
     * Any exception thrown while reading the JSON propagates to the caller, so a partly filled
     * instance is never returned.
     */
    public static LaneLineData fromJson(JSONObject json) throws Exception {
        LaneLineData lane = new LaneLineData();
        lane.readJson(json);
        return lane;
    }

    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public long getTimeMs() { return timeMs; }
    public void setLeftTopX(float v) { leftTopX = v; }
    public void setLeftTopY(float v) { leftTopY = v; }
    public void setLeftBottomX(float v) { leftBottomX = v; }
    public void setLeftBottomY(float v) { leftBottomY = v; }
    public void setRightTopX(float v) { rightTopX = v; }
    public void setRightTopY(float v) { rightTopY = v; }
    public void setRightBottomX(float v) { rightBottomX = v; }
    public void setRightBottomY(float v) { rightBottomY = v; }
    public void setLineTypeLeft(int v) { lineTypeLeft = v; }
    public void setLineTypeRight(int v) { lineTypeRight = v; }
    public void setStatusLeft(int v) { statusLeft = v; }
    public void setStatusRight(int v) { statusRight = v; }
    public void setPressStateLeft(int v) { pressStateLeft = v; }
    public void setPressStateRight(int v) { pressStateRight = v; }
    public void setDistanceLeft(float v) { distanceLeft = v; }
    public void setDistanceRight(float v) { distanceRight = v; }
    public void setFrameIndex(int v) { frameIndex = v; }
    public void setTimeMs(long v) { timeMs = v; }
}
