/*
 * Copies model, brand, sp, soc and hardversion from the base info map onto the device, but only
 * for keys that are present. Missing keys keep their earlier values, while a key mapped to null
 * sets null. The version goes through setVersion and the capability through
 * SocUtils.parseCapability.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import app.soc.SocUtils;

/** Reads the camera's base info reply (key=value) into the device. */
public class BasicCommands {
    public void handleBaseinfo(Device device, Map<String, String> map) {
        device.model = map.containsKey("model") ? map.get("model") : device.model;
        device.brand = map.containsKey("brand") ? map.get("brand") : device.brand;
        device.sp = map.containsKey("sp") ? map.get("sp") : device.sp;
        device.soc = map.containsKey("soc") ? map.get("soc") : device.soc;
        device.hardversion = map.containsKey("hardversion") ? map.get("hardversion") : device.hardversion;
        if (map.containsKey("version")) {
            device.setVersion(map.get("version"));
        }
        if (map.containsKey("capability")) {
            SocUtils.parseCapability(device, map.get("capability"));
        }
    }
}
