package app.soc;

import com.dalterex.app.core.modules.camera.model.Device;

/** GPS track support of the camera families. */
public class DeviceTypeChecker {

    /** Families whose GPS tracks this app can fetch. */
    public static boolean isSupported(Device dev) {
        return dev != null && (dev.devType == 1 || dev.devType == 2 || dev.devType == 3);
    }

    /** MStar cameras keep one GPS file per day. */
    public static boolean isAllowedType(Device dev) {
        return dev.devType == 1;
    }

    /** Cameras with one GPS text file per video. */
    public static boolean isGpsTrackType(Device dev) {
        return dev.devType == 2 || dev.devType == 3;
    }

    public static boolean supportGps(Device dev) {
        return dev != null && dev.capacity.gps != 0;
    }

    public static boolean hasGpsTxtFile(Device dev) {
        return isGpsTrackType(dev);
    }

    public static boolean hasGpsInVideo(Device dev) {
        return dev.devType == 1 || dev.devType == 8;
    }

    public static boolean needParseHttpVideo(Device dev) {
        return hasGpsInVideo(dev);
    }

    /** NMEA date "ddMMyy" and time "HHmmss.sss" to the track lines' "yyyy/MM/dd HH:mm:ss". */
    public static String formatDateTime(String date, String time) {
        return "20" + date.substring(4, 6) + "/" + date.substring(2, 4) + "/" + date.substring(0, 2) + " "
                + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }
}
