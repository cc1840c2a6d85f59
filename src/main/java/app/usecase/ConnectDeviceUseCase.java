/*
 * Waits for Wi-Fi, discovers a device and connects to it on a background task, then passes the
 * device, or null, to a callback unless the use case has been disposed in the meantime.
 */
package app.usecase;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.setting.SettingTableFactory;

import app.startup.ErrCodeTranslator;

import util.Logger;
import util.ThreadUtils;

import task.TaskUtils;

import func.Callback;

import tools.NetworkUtils;

import app.base.UseCase;

public class ConnectDeviceUseCase extends UseCase<Device> {

    private final PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
    private final CameraService cameraService = DalterexSDK.getModule(CameraService.class);

    private Device discoverAndConnect() {
        NetworkUtils.beginWifiWait();
        NetworkMgr netMgr = phoneService.netMgr;
        int remaining;
        // 最多等待约5秒wifi连接
        for (remaining = 5000; remaining > 0 && !netMgr.isWifiConnected(); remaining -= 300)
            ThreadUtils.sleep(300L);

        if (remaining <= 0) {
            Logger.w("ConnectDeviceUseCase", "check wifi connected time out.");
            // The wait is ended on both paths so the begin/end calls stay paired.
            NetworkUtils.endWifiWait();
            return null;
        }
        NetworkUtils.endWifiWait();
        ThreadUtils.sleep(300L);
        Device dev = cameraService.deviceDiscover(null);
        // A device that is already connected is returned as is; otherwise the setting table is
        // chosen before connecting and the error dictionary is loaded only after a successful
        // connect.
        if (null != dev && !dev.isConnected()) {
            DalterexSDK.settingTable = SettingTableFactory.getInstance().getTable(dev);
            cameraService.deviceConnect(dev);
            if (dev.isConnected()) {
                ErrCodeTranslator.loadDeviceDict(DalterexSDK.getContext(), dev);
            }
        }
        return dev;

    }

    private void notifyResult(Callback<Device> callback, Device device) {
        // Checked again on the result because dispose may happen while the background task runs.
        if (disposed) {
            return;
        }
        callback.invoke(device);
    }

    public void connect(Callback<Device> callback) {
        if (disposed) {
            return;
        }
        TaskUtils.runAsync(this::discoverAndConnect, device -> notifyResult(callback, device));
    }

}
