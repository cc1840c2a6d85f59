/*
 * A thin wrapper over a single HttpURLConnection made by get or post. Timeouts and headers must be
 * set before send, code or body, because those open the connection and HttpURLConnection rejects
 * later changes. body calls code first and reads the error stream for codes of 400 and above.
 * disconnect releases the connection when the caller is done.
 */
package transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One HTTP request to the camera: set timeouts and headers, send a body, read code and body. */
public class DownloadConnection {
    private final HttpURLConnection conn;

    private DownloadConnection(String url, String method) throws IOException {
        // openConnection does not connect yet; the request goes out on the first send, code or
        // body call.
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
    }

    public static DownloadConnection get(String url) throws IOException {
        return new DownloadConnection(url, "GET");
    }

    public static DownloadConnection post(String url) throws IOException {
        return new DownloadConnection(url, "POST");
    }

    public void connectTimeout(int ms) {
        conn.setConnectTimeout(ms);
    }

    public void readTimeout(int ms) {
        conn.setReadTimeout(ms);
    }

    public void header(String name, String value) {
        conn.setRequestProperty(name, value);
    }

    public void send(String body) throws IOException {
        // Must be set before getOutputStream, which opens the connection and writes the body.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public int code() throws IOException {
        return conn.getResponseCode();
    }

    public String body() throws IOException {
        // getErrorStream can return null when there is no body, and the loop then yields an empty
        // string.
        InputStream in = code() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void disconnect() {
        conn.disconnect();
    }
}
