package a7;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Ties the AR detection of the live stream to the connected camera.
 */
public class ArCameraBinder {
    public Device device;

    public void onDeviceConnected(Device device) {
        this.device = device;
    }

    public void onDeviceDisconnected(Device device) {
        if (this.device == device) {
            this.device = null;
        }
    }

    public void release() {
        device = null;
    }
}
