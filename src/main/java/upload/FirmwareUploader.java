/*
 * Sends a local file to a URL as one multipart/form-data POST and reports progress and outcome to
 * a SettingRouter. upload passes no extra fields to uploadWithForm. uploadWithForm builds in
 * memory a header holding the optional form parts and the file part's headers, streams the file,
 * writes the closing delimiter and then reads the reply. The listener gets onStart with the file
 * length and one onUploadSize per chunk written, then either onFinish or onUpError.
 */
package upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import listener.SettingRouter;

/** Uploads a firmware file to the camera as a multipart/form-data POST, reporting progress. */
public class FirmwareUploader {
    /**
     * The boundary must match the one named in the Content-Type header and in every delimiter
     * written below, or the camera cannot split the parts.
     */
    private static final String BOUNDARY = "----FirmwareUpload";

    public boolean upload(String url, String fileName, File file, SettingRouter listener) {
        return uploadWithForm(url, null, fileName, file, listener);
    }

    /** form holds extra fields sent before the file part; true when the camera answers 200. */
    public boolean uploadWithForm(String url, Map<String, String> form, String fileName, File file, SettingRouter listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Chunked mode streams the body as it is written instead of buffering all of it to
            // work out a length first.
            conn.setChunkedStreamingMode(64 * 1024);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            listener.onStart(file.length());
            StringBuilder head = new StringBuilder();
            if (form != null) {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                }
            }
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                // onUploadSize gets the running total, not the chunk size: a 150000-byte file
                // reports 65536, then 131072, then 150000.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    sent += n;
                    listener.onUploadSize(sent);
                }
                // The leading CRLF ends the file part's data, and the trailing "--" marks the end
                // of the whole multipart body.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Replies with code 400 or above carry their body on the error stream, which can be
            // null; try-with-resources skips closing a null resource, and the loop test guards the
            // reads.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Any code other than 200 counts as failure, including other 2xx codes.
            if (code != 200) {
                listener.onUpError(new Exception("upload failed, http " + code));
                return false;
            }
            listener.onFinish(url, body.toString("UTF-8"));
            return true;
        } catch (Exception e) {
            listener.onUpError(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
