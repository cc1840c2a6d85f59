// Stand-in for the iCatch SDK's property client: reads and sets the session's camera properties by code.
package com.icatchtek.control.customer;

import camera.ICatchCamera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ICatchCameraProperty {
    private final ICatchCameraSession session;

    ICatchCameraProperty(ICatchCameraSession session) {
        this.session = session;
    }

    /** Sets a property the camera has; a value outside its supported values is refused. */
    public boolean setPropertyValue(int code, int value) {
        ICatchCamera cam = session.camera();
        if (cam == null || !cam.values.containsKey(code)
                || (cam.supportedValues.containsKey(code) && !cam.supportedValues.get(code).contains(value))) {
            return false;
        }
        cam.values.put(code, value);
        return true;
    }

    public boolean setPropertyStringValue(int code, String value) {
        ICatchCamera cam = session.camera();
        if (cam == null || !cam.strings.containsKey(code)) {
            return false;
        }
        cam.strings.put(code, value);
        return true;
    }

    public int getCurrentPropertyValue(int code) {
        ICatchCamera cam = session.camera();
        return cam == null ? 0 : cam.values.getOrDefault(code, 0);
    }

    public String getPropertyString(int code) {
        ICatchCamera cam = session.camera();
        return cam == null ? null : cam.strings.get(code);
    }

    /** The values the camera accepts for a property (empty when it lists none). */
    public List<Integer> getSupportedPropertyValues(int code) {
        ICatchCamera cam = session.camera();
        return new ArrayList<>(cam == null ? new ArrayList<>() : cam.supportedValues.getOrDefault(code, new ArrayList<>()));
    }

    public boolean isPropertySupported(int code) {
        ICatchCamera cam = session.camera();
        return cam != null && (cam.values.containsKey(code) || cam.strings.containsKey(code));
    }

    public boolean isSdCardPresent() {
        ICatchCamera cam = session.camera();
        return cam != null && cam.sdCard;
    }

    public int getRecordingSeconds() {
        ICatchCamera cam = session.camera();
        return cam == null || !cam.recording ? 0 : (int) ((System.currentTimeMillis() - cam.recordStart) / 1000);
    }

    public boolean setAntiFlicker(int value) {
        return setNamed("antiFlicker", value);
    }

    public boolean setCaptureResolution(String value) {
        return setNamed("captureResolution", value);
    }

    public boolean setVerticalFlip(int value) {
        return setNamed("verticalFlip", value);
    }

    public boolean setVideoOsd(int value) {
        return setNamed("videoOsd", value);
    }

    public boolean setAccountName(String name) {
        return setNamed("accountName", name);
    }

    public boolean setAccountPassword(String password) {
        return setNamed("accountPassword", password);
    }

    private boolean setNamed(String name, Object value) {
        ICatchCamera cam = session.camera();
        if (cam != null) {
            cam.named.put(name, value);
        }
        return cam != null;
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
