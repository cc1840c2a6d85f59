/*
 * Stores the reply's workmode value on the device status; without that key, the work mode becomes
 * null.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/** Reads work mode replies. */
public class MediaCommands {
    public void handleWorkModeState(Device device, Map<String, String> map) {
        device.status.workMode = map.get("workmode");
    }
}
