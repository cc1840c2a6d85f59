package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/** Reads the camera's system (work) mode reply: car 0 or moto 1. */
public class ConfigCommands {
    /** Only cameras that list work mode options have a system mode. */
    public boolean isSupported(Device device) {
        return device.params.devWorkModeLabels != null;
    }

    public void handleConfigUpdate(Device device, Map<String, String> map) {
        String value = map.get("value");
        if (value != null && value.trim().matches("\\d+")) {
            device.params.devWorkMode = Integer.parseInt(value.trim());
        }
    }
}
