package tools;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Formatter;

import util.Logger;

/** Phone network and system state. */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";
    private static long wifiWaitStart;

    /** Type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** The phone's own Wi-Fi address. */
    public static String getLocalIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /** Address of the Wi-Fi's DHCP server (the camera when the phone is on its Wi-Fi). */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getDhcpInfo().serverAddress);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static boolean isDarkTheme(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the user allows auto-rotation. */
    public static boolean isRotationUnlocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** Start of a wait for the phone to join the camera's Wi-Fi. */
    public static void beginWifiWait() {
        wifiWaitStart = SystemClock.elapsedRealtime();
    }

    /** End of the Wi-Fi wait; logs how long it took. */
    public static void endWifiWait() {
        if (wifiWaitStart > 0) {
            Logger.info(TAG, "wifi wait took " + (SystemClock.elapsedRealtime() - wifiWaitStart) + " ms");
            wifiWaitStart = 0;
        }
    }

    public static void markConnectFailed() {
        Logger.warn(TAG, "device connect failed");
    }

    /** Logs that a page needing the internet opens. */
    public static void checkNetwork() {
        Logger.info(TAG, "check network before opening a web page");
    }
}
