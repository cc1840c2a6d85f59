package download;

import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An open HTTP download and its progress; open ones are kept in a registry until closed.
 */
public class DownloadConnection {
    public static final Set<DownloadConnection> OPEN = new CopyOnWriteArraySet<>();

    public final String url;
    public final HttpURLConnection connection;
    public long contentLength;
    public long totalBytes;

    public DownloadConnection(String url, HttpURLConnection connection) {
        this.url = url;
        this.connection = connection;
    }

    public DownloadConnection register() {
        OPEN.add(this);
        return this;
    }

    public void unregister() {
        OPEN.remove(this);
    }
}
