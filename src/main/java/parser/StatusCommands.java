/*
 * Maps the SD card status text, taken from value or else camera.menu.sd0, onto numeric states
 * regardless of case: ON, READY and NORMAL give 0, OFF and NONE give 2, NEED_FORMAT gives 12,
 * FORMAT_ING gives 13, and anything else gives 99. With neither key present, or with a null value,
 * the state is left alone.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Locale;
import java.util.Map;

/** Reads SD card status replies: "on"/"ready"/"normal" usable, "off"/"none" unplugged, "format_ing" formatting. */
public class StatusCommands {
    public void handleSdcardStatusQuery(Device device, Map<String, String> map) {
        String value = map.containsKey("value") ? map.get("value") : map.get("camera.menu.sd0");
        if (value == null) {
            return;
        }
        switch (value.toUpperCase(Locale.ROOT)) {
            case "ON":
            case "READY":
            case "NORMAL":
                device.status.sdcardState = 0;
                break;
            case "OFF":
            case "NONE":
                device.status.sdcardState = 2;
                break;
            case "FORMAT_ING":
                device.status.sdcardState = 13;
                break;
            case "NEED_FORMAT":
                device.status.sdcardState = 12;
                break;
            default:
                device.status.sdcardState = 99;
        }
    }
}
