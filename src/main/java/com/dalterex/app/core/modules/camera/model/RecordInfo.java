package com.dalterex.app.core.modules.camera.model;

/** Recording state of the camera. */
public class RecordInfo {
    public boolean isStarted;
    public boolean isOperating;
    public boolean isSensorRecOn;
    public boolean goPlusResumeRecord;
    /** -1: no recording state wanted by the UI, else 1 on / 0 off. */
    public int uiHistoryStatus = -1;
    /** Recorded duration in ms. */
    public long times;

    public void started() {
        isStarted = true;
    }

    public void stoped() {
        isStarted = false;
        times = 0;
    }

    /** True while a record switch is in progress, so status updates are skipped. */
    public boolean isIgnoreWhenOperating(Device device) {
        return isOperating;
    }
}
