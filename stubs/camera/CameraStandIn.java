// Stand-in for an MStar-style Wi-Fi dash camera on 127.0.0.1: Config.cgi commands, XML file lists, files, record state and time, firmware upload, UDP pushes.
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CameraStandIn {
    /** Folders the camera records into, as named by the dir/reardir commands. */
    public static final String[] FOLDERS = {"Normal", "Photo", "Event", "Parking"};

    /** Settings, keyed case-insensitively as the camera's CGI does. */
    public final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Files on the card: path ("/SD/Normal/F/x.MP4") to content, and path to creation time. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileTimes = new LinkedHashMap<>();
    /** Recording start times of the files that have one, listed as their starttime ("2024-01-02 03:04:05"). */
    public final Map<String, String> startTimes = new LinkedHashMap<>();
    /** Every request line received ("/cgi-bin/Config.cgi?action=get&property=..."), in order. */
    public final List<String> requests = new ArrayList<>();
    /** Port of the app's UDP listener (MStarDeviceRouter listens on 49142). */
    public int udpPort = 49142;
    /** The firmware upload body last received on /cgi-bin/FWupload.cgi (or FWupload.cgi/NAME), and whether it was flashed. */
    public byte[] firmware;
    public boolean flashed;
    /** When the camera started recording (ms), 0 while it stands by. */
    private long recordStart;
    private HttpServer server;

    public CameraStandIn() {
        reset();
    }

    /** The camera's factory settings. */
    public synchronized void reset() {
        settings.clear();
        settings.put("Camera.Menu.FWversion", "1.0.0");
        settings.put("Camera.Menu.UUID", "00000000-0000-0000-0000-000000000001");
        settings.put("Camera.Menu.menuXML", "OFF");
        settings.put("Camera.Menu.SD0", "ON");
        settings.put("Camera.Menu.CardInfo.total", "32G");
        settings.put("Camera.Menu.CardInfo.remain", "31G");
        settings.put("Camera.Menu.RearStarus", "OFF");
        settings.put("Camera.Menu.VideoRes", "1080P");
        settings.put("Camera.Menu.VideoClipTime", "1MIN");
        settings.put("Camera.Menu.GSensor", "LEVEL2");
        settings.put("Camera.Menu.RecStamp", "ON");
        settings.put("Camera.Preview.MJPEG.status.record", "Standby");
        recordStart = 0;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the value for the camera.host setting. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** Puts a file on the card, e.g. addFile("/SD/Normal/F/A.MP4", bytes, "2024-01-02 03:04:05"). */
    public synchronized void addFile(String path, byte[] content, String time) {
        files.put(path, content);
        fileTimes.put(path, time);
    }

    /** Sends a UDP push ("SD_STATUS=OFF", "action=rec\nstatus=2", "GPS=...") to the app. */
    public void push(String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), udpPort));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            requests.add(ex.getRequestURI().toString());
        }
        if (path.equals("/cgi-bin/Config.cgi")) {
            String reply = command(query(ex.getRequestURI().getRawQuery()));
            send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/cgi-bin/FWupload.cgi")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean ok;
            synchronized (this) {
                firmware = body.length > 0 ? body : firmware;
                flashed = "action=flash".equals(ex.getRequestURI().getQuery()) && firmware != null;
                ok = body.length > 0 || flashed;
            }
            send(ex, 200, (ok ? "0\nOK\n" : "723\nNo firmware\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : (raw == null ? "" : raw).split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private synchronized String command(Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String property = q.getOrDefault("property", "");
        switch (action) {
            case "get":
                settings.put("Camera.Preview.MJPEG.status.rec_time", String.valueOf(recordStart == 0 ? 0 : System.currentTimeMillis() - recordStart));
                StringBuilder out = new StringBuilder("0\nOK\n");
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    boolean all = property.endsWith("*") && e.getKey().toLowerCase().startsWith(
                            property.substring(0, property.length() - 1).toLowerCase());
                    if (all || e.getKey().equalsIgnoreCase(property)) {
                        out.append(all ? e.getKey() : property).append('=').append(e.getValue()).append('\n');
                    }
                }
                return out.length() > 6 ? out.toString() : "723\nUnknown property\n";
            case "set":
                return set(property, q.getOrDefault("value", ""));
            case "dir":
            case "reardir":
                return list(property, action.equals("dir") ? "/F/" : "/R/",
                        Integer.parseInt(q.getOrDefault("from", "0")), Integer.parseInt(q.getOrDefault("count", "100")));
            case "del":
                fileTimes.remove(property);
                startTimes.remove(property);
                return files.remove(property) != null ? "0\nOK\n" : "723\nNo such file\n";
            default:
                return "723\nUnknown action\n";
        }
    }

    private String set(String property, String value) {
        if (property.equalsIgnoreCase("FactoryReset")) {
            reset();
        } else if (property.equalsIgnoreCase("SD0") && value.equalsIgnoreCase("format")) {
            files.clear();
            fileTimes.clear();
            startTimes.clear();
        } else if (property.equalsIgnoreCase("Record")) {
            settings.put("Camera.Preview.MJPEG.status.record", value.equalsIgnoreCase("start") ? "Recording" : "Standby");
            recordStart = value.equalsIgnoreCase("start") ? System.currentTimeMillis() : 0;
        } else if (property.equalsIgnoreCase("Snapshot")) {
            addFile(String.format("/SD/Photo/F/IMG%04d.JPG", files.size() + 1), new byte[16],
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        } else {
            settings.put(property.startsWith("Camera.") || property.startsWith("Net.") ? property : "Camera.Menu." + property, value);
        }
        return "0\nOK\nvalue=" + value + "\n";
    }

    /** The XML list of one folder and camera ("/F/" front, "/R/" rear), newest first as recorded. */
    private String list(String folder, String cam, int from, int count) {
        List<String> paths = new ArrayList<>();
        for (String p : files.keySet()) {
            if (p.contains("/" + folder + cam)) {
                paths.add(p);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
        for (int i = from; i < Math.min(paths.size(), from + count); i++) {
            String p = paths.get(i);
            xml.append("<file>\n<name>").append(p).append("</name>\n<format>").append(p.substring(p.lastIndexOf('.') + 1).toLowerCase())
                    .append("</format>\n<size>").append(files.get(p).length).append("</size>\n<attr>RW</attr>\n<time>")
                    .append(fileTimes.get(p)).append("</time>\n");
            if (startTimes.containsKey(p)) {
                xml.append("<starttime>").append(startTimes.get(p)).append("</starttime>\n");
            }
            xml.append("</file>\n");
        }
        return xml.append("<amount>").append(paths.size()).append("</amount>\n</DCIM>\n").toString();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
