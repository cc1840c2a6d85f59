// Stand-in for the iCatch SDK's camera control client: mode, recording, capture, card format.
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.type.ICatchFile;

public class ICatchCameraControl {
    private int mode;
    private boolean recording;

    public boolean changeMode(int mode) {
        this.mode = mode;
        return true;
    }

    public boolean changePreviewMode(int mode) {
        return changeMode(mode);
    }

    public boolean startMovieRecord() {
        recording = true;
        return true;
    }

    public boolean stopMovieRecord() {
        recording = false;
        return true;
    }

    public boolean isMovieRecording() {
        return recording;
    }

    public boolean capturePhoto() {
        return !recording;
    }

    public boolean formatSdCard() {
        return true;
    }

    public boolean setFileProtection(ICatchFile file, int protection) {
        return true;
    }
}
