// Stand-in for a Vii (or SigmaStar) Wi-Fi camera on 127.0.0.1: its JSON HTTP API (GET /<Api>[value]), firmware upload and OTA commands, and its TCP mail socket.
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViiCameraStandIn {
    public String model = "V1";
    public String version = "1.0.0";
    public String soc = "vii";
    /** The product type in the base info; none when null. */
    public String sp;
    /** The last firmware upload body. */
    public byte[] firmware;
    /** 1 recording, 0 stopped. */
    public int record;
    /** Card state (the app's DeviceStatus codes), total and free bytes. */
    public int sdcard;
    public long sdTotal = 32L << 30;
    public long sdFree = 31L << 30;
    /** Every request path (with its query, if any) received, in order. */
    public final List<String> requests = new ArrayList<>();
    public final CameraMailSocket mail = new CameraMailSocket();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        mail.start();
    }

    public void stop() throws IOException {
        server.stop(0);
        mail.stop();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] upload = ex.getRequestBody().readAllBytes();
        Object reply;
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
            try {
                reply = answer(path, query, upload);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, String query, byte[] upload) throws JSONException {
        JSONObject o = new JSONObject();
        if (path.startsWith("/upload/mnt/sdcard/") || path.equals("/action/upload")) {
            firmware = upload.length > 0 ? upload : firmware;
            return o.put("result", upload.length > 0 ? 0 : 1);
        } else if (path.equals("/cgi-bin/Config.cgi") && query != null && query.startsWith("action=set&property=OTAUpdate&value=")) {
            return "0\nOK\n";
        }
        if (path.equals("/Basic_GetModel")) {
            return o.put("model", model);
        } else if (path.equals("/Basic_Device_GetBaseinfo")) {
            return o.put("model", model).put("soc", soc).put("version", version).putOpt("sp", sp);
        } else if (path.equals("/DEV_GET_VERSION")) {
            return o.put("version", version);
        } else if (path.equals("/Basic_Msg_MailBox")) {
            return o.put("port", mail.port());
        } else if (path.equals("/Media_Video_GetRecordStatus")) {
            return o.put("status", record);
        } else if (path.startsWith("/Media_Video_SetRecordStatus")) {
            record = Integer.parseInt(path.substring("/Media_Video_SetRecordStatus".length()));
            return o.put("status", record);
        } else if (path.equals("/DEV_SDCARD_STATUS_QUERY")) {
            return o.put("status", sdcard).put("total", sdTotal).put("free", sdFree);
        }
        return null;
    }
}
