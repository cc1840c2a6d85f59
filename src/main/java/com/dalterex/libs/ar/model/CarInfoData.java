/*
 * Instances are filled by ArModel's reflective readJson, and the static helpers convert whole
 * lists in each direction, keeping list order.
 */
package com.dalterex.libs.ar.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One detected car (type 0) or pedestrian (type 1) of a video frame: its box and distance data.
 */
public class CarInfoData extends ArModel {
    public boolean valid;
    public float leftTopX, leftTopY, rightBottomX, rightBottomY;
    /**
     * Starts at -1 rather than 0; readJson leaves it there when the JSON lacks a status key, and
     * clear() restores it.
     */
    public int status = -1;
    public float distanceM, relativeSpeed, relativeCollisionTime, absoluteCollisionTime;
    /**
     * Only subType starts at -1; type starts at 0.
     */
    public int type, subType = -1;
    public int frameIndex;
    public long timeMs;

    /**
     * Keys missing from an element leave that field at its initializer; a non-object element makes
     * getJSONObject throw JSONException.
     */
    public static List<CarInfoData> fromJson(JSONArray array) throws Exception {
        List<CarInfoData> cars = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CarInfoData car = new CarInfoData();
            car.readJson(array.getJSONObject(i));
            cars.add(car);
        }
        return cars;
    }

    /**
     * A car with a NaN float leaves that key out, so fromJson reads it back as 0.
     */
    public static JSONArray toCarJsonArray(List<CarInfoData> cars) throws Exception {
        JSONArray array = new JSONArray();
        for (CarInfoData car : cars) {
            array.put(car.toJson());
        }
        return array;
    }

    /**
     * Setters are plain assignments; the public fields can also be written directly.
     */
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public void setLeftTopX(float v) { leftTopX = v; }
    public void setLeftTopY(float v) { leftTopY = v; }
    public void setRightBottomX(float v) { rightBottomX = v; }
    public void setRightBottomY(float v) { rightBottomY = v; }
    public void setStatus(int v) { status = v; }
    public void setDistanceM(float v) { distanceM = v; }
    public void setRelativeSpeed(float v) { relativeSpeed = v; }
    public void setRelativeCollisionTime(float v) { relativeCollisionTime = v; }
    public void setAbsoluteCollisionTime(float v) { absoluteCollisionTime = v; }
    public void setType(int v) { type = v; }
    public void setSubType(int v) { subType = v; }
    public void setFrameIndex(int v) { frameIndex = v; }
    public void setTimeMs(long v) { timeMs = v; }
}
