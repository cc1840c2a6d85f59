/*
 * Abstract observer of HTTP requests to the listed hosts. All three callbacks carry the id, url
 * and method, so a subclass can match a request's creation, its response code (with the
 * connection) and its body.
 */
package net;

import java.net.HttpURLConnection;
import java.util.List;

/** Observer of HTTP requests to the given hosts (see transport.NetworkManager). */
public abstract class HttpRequestListener {

    public final List<String> hosts;

    public HttpRequestListener(List<String> hosts) {
        this.hosts = hosts;
    }

    public abstract void onRequestCreate(int id, String url, String method);

    public abstract void onResponseCode(int id, String url, String method, int responseCode, HttpURLConnection connection);

    public abstract void onResponseBody(int id, String url, String method, String body);
}
