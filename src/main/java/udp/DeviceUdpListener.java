package udp;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.StatusCommandResult;

import app.camera.handler.CameraUtils;

/** Helpers for cameras that push their state over UDP, and for command/status replies. */
public class DeviceUdpListener {

    /** MStar cameras that get a UDP listener when connected. */
    public static boolean isUdpDevice(Device device) {
        return device.devType == 1 && CameraUtils.allowsAll(device);
    }

    /** The "cmd" value of a reply, -1 when absent. */
    public static long getCommand(StatusCommandResult result) {
        return valueOf(result, "cmd");
    }

    /** The "status" value of a reply, -1 when absent. */
    public static long getStatus(StatusCommandResult result) {
        return valueOf(result, "status");
    }

    private static long valueOf(StatusCommandResult result, String key) {
        String value = result.map == null ? null : result.map.get(key);
        return value == null ? -1 : Long.parseLong(value.trim());
    }
}
