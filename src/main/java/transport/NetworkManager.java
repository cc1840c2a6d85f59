package transport;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.HttpRequestListener;

/** Observers of the app's HTTP requests; the HTTP client reports to listeners whose hosts match. */
public class NetworkManager {
    public static final List<HttpRequestListener> listeners = new CopyOnWriteArrayList<>();

    public static void addHttpRequestListener(HttpRequestListener listener) {
        listeners.add(listener);
    }

    /** Reports a request about to go out (before its headers are set). */
    public static void onRequestCreate(int id, String url, String method) {
        for (HttpRequestListener listener : listeners) {
            if (matches(listener, url)) {
                listener.onRequestCreate(id, url, method);
            }
        }
    }

    public static void onResponseCode(int id, String url, String method, int responseCode, HttpURLConnection connection) {
        for (HttpRequestListener listener : listeners) {
            if (matches(listener, url)) {
                listener.onResponseCode(id, url, method, responseCode, connection);
            }
        }
    }

    private static boolean matches(HttpRequestListener listener, String url) {
        for (String host : listener.hosts) {
            if (url.startsWith(host)) {
                return true;
            }
        }
        return false;
    }
}
