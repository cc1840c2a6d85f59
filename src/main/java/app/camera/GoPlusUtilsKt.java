/*
 * Static helpers for one camera family: they read and set capability fields on a Device, parse
 * hexadecimal strings, read a timestamp from a thumbnail file header, map mode indexes and choose
 * an IP address. They hold no state of their own; applySnapScreen writes into the Device passed
 * in, and parseHexAt builds on parseHex.
 */
package app.camera;

import app.soc.ConfigUrls;
import app.soc.SocUtils;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import app.oem.OemUtils;
import util.IoUtils;
import util.Logger;
import component.AppComponent;
import tools.NetworkUtils;
import util.StringUtils;

public class GoPlusUtilsKt {
    public static final String TAG = "GoPlusUtils";

    /**
     * Returns 0 when the app runs in the nicedvr mode and 1 in every other mode.
     */
    public static int getDeviceMode() {
        return OemUtils.isAnyAppMode(AppMode.nicedvr) ? 0 : 1;
    }

    public static boolean isSupported(Device device) {
        return true;
    }


    /** GoPlus cameras record only in record mode (0), not in capture mode. */
    public static boolean isRecordModeOnly(Device device) {
        return true;
    }

    public static boolean needsSnapScreenFix(Device device) {
        // True only for devType 7 devices whose snapScreen capability is not already 1.
        return device.devType == 7 && device.capacity.snapScreen != 1;
    }

    public static void applySnapScreen(Device device, String value) {
        if (device == null || StringUtils.isEmpty(value)) return;
        int len = value.length();
        // A single character is treated as a flag: "1" sets snapScreen to 1 and any other
        // character sets 0, while longer values go to the full capability parser instead.
        if (len == 1) {
            device.capacity.snapScreen = (value.charAt(0) == '1') ? 1 : 0;
        } else if (len > 1) {
            SocUtils.parseCapability(device, value);
        }
    }

    public static int parseHex(String str) {
        // Skips the first two characters as a prefix and reads the rest as base 16, so "0x1F"
        // gives 31; null, empty or two-character input gives -1, non-hex digits throw
        // NumberFormatException, and values beyond int range are cut down by the cast.
        if (StringUtils.isEmpty(str) || str.length() <= 2) return -1;
        return (int) Long.parseLong(str.substring(2), 16);
    }

    public static int parseHexAt(String[] parts, int index) {
        // Returns -1 for an index past the end or an empty entry, otherwise whatever parseHex
        // gives.
        if (index >= parts.length) return -1;
        String value = parts[index];
        if (StringUtils.isEmpty(value)) return -1;
        return parseHex(value);
    }

    // Swaps modes 0 and 1; other modes are returned unchanged.
    public static int swapModeIndex(int mode, boolean flag) {
        if (flag) {
            if (mode == 0) return 1;
            if (mode == 1) return 0;
            if (mode == 2) return 2;
            return mode == 3 ? 3 : mode;
        }
        if (mode == 1) return 0;
        if (mode == 0) return 1;
        if (mode == 2) return 2;
        return mode == 3 ? 3 : mode;
    }

    // Header bytes 25..28 spell "TIME"; bytes 29..32 hold the time, least significant byte first.
    public static long readThumbTime(String path) {
        if (StringUtils.isEmpty(path)) return -1L;
        BufferedInputStream bis = null;
        try {
            File file = new File(path);
            // Files of 33 bytes or fewer cannot hold the full header, so they give -1 without
            // being opened.
            if (!file.exists() || !file.isFile() || (int) file.length() <= 33) {
                return -1L;
            }
            byte[] header = new byte[33];
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(header, 0, 33);
            bis.close();
            if (header[25] == 84 && header[26] == 73 && header[27] == 77 && header[28] == 69) {
                // Each byte is masked with 255 so negative bytes do not sign-extend; bytes 29..32
                // of 01 02 00 00 give 0x0201, which is 513.
                long result = ((((header[32] & 255L) << 8 | (header[31] & 255)) << 8 | (header[30] & 255)) << 8) | (header[29] & 255);
                Logger.info(TAG, "thumbPath Time = " + result);
                return result;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // Closing again here covers the paths where an exception skips the close above.
            IoUtils.closeQuietly(bis);
        }
        return -1L;
    }

    public static String getDefaultIp() {
        try {
            String addr = NetworkUtils.getIpAddress(AppComponent.getInstance().app);
            if (!StringUtils.isEmpty(addr)) {
                return addr;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // The fallback is used both when the lookup returns an empty address and when it throws.
        return ConfigUrls.DFT_IPADDR_GOPLUS;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isHuaxinDevice(Device device) {
        if (device.devType != 7) return false;
        // Called on the literal, so a null sp gives false rather than throwing.
        return "HUAXIN".equalsIgnoreCase(device.sp);
    }
}
