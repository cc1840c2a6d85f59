// Stand-in for the iCatch SDK's camera session: the link to one camera and its clients.
package com.icatchtek.control.customer;

public class ICatchCameraSession {
    private final ICatchCameraControl control = new ICatchCameraControl();
    private final ICatchCameraProperty property = new ICatchCameraProperty();
    private final ICatchCameraPlayback playback = new ICatchCameraPlayback();
    private final ICatchCameraAssist assist = new ICatchCameraAssist();
    private String ipAddr;

    public boolean prepareSession(String ipAddr) {
        this.ipAddr = ipAddr;
        return true;
    }

    public boolean checkConnection() {
        return ipAddr != null;
    }

    public boolean destroySession() {
        ipAddr = null;
        return true;
    }

    public ICatchCameraControl getControlClient() {
        return control;
    }

    public ICatchCameraProperty getPropertyClient() {
        return property;
    }

    public ICatchCameraPlayback getPlaybackClient() {
        return playback;
    }

    public ICatchCameraAssist getAssist() {
        return assist;
    }
}
