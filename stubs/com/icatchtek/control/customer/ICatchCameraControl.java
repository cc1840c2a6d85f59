// Stand-in for the iCatch SDK's camera control client: mode, recording, capture, card format on the session's camera.
package com.icatchtek.control.customer;

import camera.ICatchCamera;

import com.icatchtek.reliant.customer.type.ICatchFile;

public class ICatchCameraControl {
    private final ICatchCameraSession session;

    ICatchCameraControl(ICatchCameraSession session) {
        this.session = session;
    }

    public boolean changeMode(int mode) {
        ICatchCamera cam = session.camera();
        if (cam != null) {
            cam.mode = mode;
        }
        return cam != null;
    }

    public boolean changePreviewMode(int mode) {
        return changeMode(mode);
    }

    public boolean startMovieRecord() {
        return setRecording(true);
    }

    public boolean stopMovieRecord() {
        return setRecording(false);
    }

    private boolean setRecording(boolean on) {
        ICatchCamera cam = session.camera();
        if (cam == null || (on && !cam.sdCard)) {
            return false;
        }
        if (on && !cam.recording) {
            cam.recordStart = System.currentTimeMillis();
        }
        cam.recording = on;
        return true;
    }

    public boolean isMovieRecording() {
        ICatchCamera cam = session.camera();
        return cam != null && cam.recording;
    }

    /** Stores a photo on the card; not while recording or without a card. */
    public boolean capturePhoto() {
        ICatchCamera cam = session.camera();
        if (cam == null || cam.recording || !cam.sdCard) {
            return false;
        }
        // Stores an empty byte array, while a real camera writes the photo's image data.
        cam.files.put("/DCIM/PHOTO/IMG" + System.currentTimeMillis() + ".JPG", new byte[0]);
        return true;
    }

    public boolean formatSdCard() {
        ICatchCamera cam = session.camera();
        if (cam == null || !cam.sdCard) {
            return false;
        }
        cam.files.clear();
        return true;
    }

    /**
     * The protection argument is ignored, so the call only checks that the file exists on the
     * card, while the real SDK sets that protection.
     */
    public boolean setFileProtection(ICatchFile file, int protection) {
        return session.camera() != null && session.camera().files.containsKey(file.getFilePath());
    }
}
