package util;

import com.dalterex.app.core.modules.camera.model.Device;

import app.oem.OemUtils;

/** Setting option lookups. */
public class OptionIndexUtils {

    /** Position of value in options, or -1 if absent. */
    public static int indexOf(String[] options, String value) {
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Devices that change work mode before settings, snapshots or recording (special Sargo devices). */
    public static boolean needsWorkModeSwitch(Device device) {
        return OemUtils.isSpecialSargoDevice(device);
    }
}
