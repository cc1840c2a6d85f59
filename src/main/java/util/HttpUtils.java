package util;

import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP checks. */
public class HttpUtils {

    /** Whether url answers a HEAD request within timeoutMs with a status below 400. */
    public static boolean isReachable(String url, long timeoutMs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout((int) timeoutMs);
            conn.setReadTimeout((int) timeoutMs);
            conn.setRequestMethod("HEAD");
            int code = conn.getResponseCode();
            conn.disconnect();
            return code < 400;
        } catch (Exception e) {
            return false;
        }
    }
}
