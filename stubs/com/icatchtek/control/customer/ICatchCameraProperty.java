// Stand-in for the iCatch SDK's property client: keeps the camera's properties by code in memory.
package com.icatchtek.control.customer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ICatchCameraProperty {
    private final Map<Integer, Integer> values = new HashMap<>();
    private final Map<Integer, String> strings = new HashMap<>();
    private final Map<String, Object> named = new HashMap<>();

    public boolean setPropertyValue(int code, int value) {
        values.put(code, value);
        return true;
    }

    public boolean setPropertyStringValue(int code, String value) {
        strings.put(code, value);
        return true;
    }

    public int getCurrentPropertyValue(int code) {
        return values.getOrDefault(code, 0);
    }

    public String getPropertyString(int code) {
        return strings.get(code);
    }

    public boolean isPropertySupported(int code) {
        return values.containsKey(code) || strings.containsKey(code);
    }

    public boolean isSdCardPresent() {
        return true;
    }

    public int getRecordingSeconds() {
        return 0;
    }

    public boolean setAntiFlicker(int value) {
        named.put("antiFlicker", value);
        return true;
    }

    public boolean setCaptureResolution(String value) {
        named.put("captureResolution", value);
        return true;
    }

    public boolean setVerticalFlip(int value) {
        named.put("verticalFlip", value);
        return true;
    }

    public boolean setVideoOsd(int value) {
        named.put("videoOsd", value);
        return true;
    }

    public boolean setAccountName(String name) {
        named.put("accountName", name);
        return true;
    }

    public boolean setAccountPassword(String password) {
        named.put("accountPassword", password);
        return true;
    }

    /** Sets the camera clock (property 20497) to the phone's time. */
    public boolean syncDateTime() {
        return setPropertyStringValue(20497, new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()));
    }

    /** Sets the camera's time zone (property 55358) to the phone's. */
    public boolean syncTimeZone() {
        return setPropertyStringValue(55358, TimeZone.getDefault().getID());
    }
}
