package app.soc;

/**
 * Camera addresses ("host" or "host:port") and paths. The addresses are settings (system property
 * camera.host or assignment): runs and tests point them at their stand-in on 127.0.0.1.
 */
public class ConfigUrls {
    public static String dft_ipaddr_mstar = System.getProperty("camera.host", "192.168.1.254");
    public static String DFT_IPADDR_GOPLUS = System.getProperty("camera.host", "192.168.0.1");
    public static String DFT_IPADDR_ICATCH = System.getProperty("camera.host", "192.168.1.1");
    /** Folder of the GPS track text files on the camera; the track name follows. */
    public static final String VII_TRACK_TXT_PATH_FRAGMENT = "/GPS/";
}
