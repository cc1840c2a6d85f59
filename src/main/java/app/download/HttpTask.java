/*
 * Wraps a URL and its HttpURLConnection with a numeric id and tracks live tasks in a static set.
 * register and unregister add and remove the task while holding a lock on that set, and return the
 * task for chaining. Equality by id lets the set find a task again.
 */
package app.download;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTask {
    public final int id;
    public final String url;
    public final long createdAtMs;

    public long downloadedBytes;
    public long totalBytes;
    public final HttpURLConnection connection;

    public static final HashSet<HttpTask> activeTasks = new HashSet<>();

    /**
     * Starts at 1; getAndIncrement gives distinct ids across threads until the int wraps past
     * Integer.MAX_VALUE.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public HttpTask(String url, HttpURLConnection connection) {
        this.url = url;
        this.connection = connection;
        this.id = idCounter.getAndIncrement();
        this.createdAtMs = System.currentTimeMillis();
    }

    public HttpTask unregister() {
        synchronized (activeTasks) {
            activeTasks.remove(this);
        }
        return this;
    }

    public HttpTask register() {
        synchronized (activeTasks) {
            activeTasks.add(this);
        }
        return this;
    }

    /**
     * Two tasks are equal only when their ids match; url, connection and byte counts are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HttpTask that = (HttpTask) o;
        if (this.id == that.id)
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        return 31 + id;
    }
}
