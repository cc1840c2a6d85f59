package transport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.HttpRequestListener;

/** Observers of the app's HTTP requests; the HTTP client reports to listeners whose hosts match. */
public class NetworkManager {
    public static final List<HttpRequestListener> listeners = new CopyOnWriteArrayList<>();

    public static void addHttpRequestListener(HttpRequestListener listener) {
        listeners.add(listener);
    }
}
