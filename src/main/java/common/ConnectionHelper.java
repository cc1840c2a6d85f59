package common;

import android.app.Activity;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import util.Logger;

/** On resume, disconnects the connected camera once the phone has left its Wi-Fi. */
public class ConnectionHelper {

    public static void checkConnection(Activity activity) {
        CameraService camera = DalterexSDK.getModule(CameraService.class);
        Device device = camera.curConnectedDevice;
        if (device != null && !camera.isDeviceNetworkConnected(device.ssid)) {
            Logger.w("ConnectionHelper", "left the wifi of " + device.ssid);
            // deviceDisconnect waits for downloads to pause, so it runs off the UI thread.
            new Thread(() -> camera.deviceDisconnect(device)).start();
        }
    }
}
