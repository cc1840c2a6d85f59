package device;

import com.dalterex.app.core.AppMode;

import app.oem.OemUtils;

/** App-flavour switches of the feedback, album and map pages. */
public class DeviceUtils {

    public static boolean isAppMode(AppMode... modes) {
        return OemUtils.isAnyAppMode(modes);
    }

    /** Feedback needs a contact (and an email must look like one). */
    public static boolean isContactRequired() {
        return true;
    }

    public static boolean isContactValidated() {
        return true;
    }

    public static boolean isAiSearchSupported() {
        return true;
    }

    public static boolean isMapSupported() {
        return true;
    }
}
