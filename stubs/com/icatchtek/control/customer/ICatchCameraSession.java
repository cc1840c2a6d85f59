// Stand-in for the iCatch SDK's camera session: the link to the camera at an address (camera.ICatchCamera) and its clients.
package com.icatchtek.control.customer;

import camera.ICatchCamera;

public class ICatchCameraSession {
    private final ICatchCameraControl control = new ICatchCameraControl(this);
    private final ICatchCameraProperty property = new ICatchCameraProperty(this);
    private final ICatchCameraPlayback playback = new ICatchCameraPlayback(this);
    private final ICatchCameraAssist assist = new ICatchCameraAssist();
    private volatile ICatchCamera camera;

    /** Connects to the camera at ipAddr; false when none answers there. */
    public boolean prepareSession(String ipAddr) {
        camera = ICatchCamera.at(ipAddr);
        return camera != null;
    }

    public boolean checkConnection() {
        return camera() != null;
    }

    public boolean destroySession() {
        camera = null;
        return true;
    }

    /** The connected camera, or null when there is none or it went offline. */
    ICatchCamera camera() {
        ICatchCamera cam = camera;
        return cam != null && cam.isOnline() ? cam : null;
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
