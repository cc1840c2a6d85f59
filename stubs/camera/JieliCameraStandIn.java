// Stand-in for a Jieli Wi-Fi camera on 127.0.0.1: on its control socket it answers topic GET/PUT commands from its state and pushes notifications (one JSON object a line over TCP).
package camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JieliCameraStandIn extends CameraMailSocket {
    /**
     * Topic to its parameters, e.g. FW_VERSION {ver}, BAT_STATUS {level}, SD_STATUS {online}, VIDEO_CTRL {status}
     * (recording 1), VIDEO_MIC {mic}, VIDEO_LOOP {cyc}, PHOTO_RESO {res}, GRA_SEN {gra}. A PUT sets them.
     */
    public final Map<String, Map<String, String>> topics = new LinkedHashMap<>();
    /** Every command received ("GET FW_VERSION"), in order. */
    public final List<String> requests = new ArrayList<>();

    public JieliCameraStandIn() {
        // the camera starts not recording, its microphone off
        topics.put("VIDEO_CTRL", new LinkedHashMap<>(Map.of("status", "0")));
        topics.put("VIDEO_MIC", new LinkedHashMap<>(Map.of("mic", "0")));
    }

    @Override
    protected void serve(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject cmd = new JSONObject(line);
                String topic = cmd.getString("topic");
                synchronized (this) {
                    requests.add(cmd.optString("op") + " " + topic);
                    JSONObject p = cmd.optJSONObject("param");
                    for (Iterator<String> it = p == null ? null : p.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        topics.computeIfAbsent(topic, t -> new LinkedHashMap<>()).put(key, p.getString(key));
                    }
                    send(s, topic);
                }
            }
        } catch (IOException | JSONException e) {
            // connection closed
        }
    }

    private synchronized void send(Socket s, String topic) throws IOException, JSONException {
        Map<String, String> params = topics.get(topic);
        JSONObject o = new JSONObject().put("topic", topic).put("op", "NOTIFY")
                .put("param", new JSONObject(params == null ? new LinkedHashMap<>() : params));
        s.getOutputStream().write((o + "\n").getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
    }

    /** Notifies every connected app of the topic's current state. */
    public synchronized void pushTopic(String topic) throws IOException, JSONException {
        for (Socket s : clients) {
            try {
                send(s, topic);
            } catch (IOException e) {
                // that app has gone
            }
        }
    }
}
