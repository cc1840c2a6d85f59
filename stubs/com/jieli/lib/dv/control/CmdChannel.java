// Stand-in for the Jieli DV SDK's command channel: CmdInfo requests out, NotifyInfo replies and notifications in (one JSON object a line over TCP).
package com.jieli.lib.dv.control;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class CmdChannel {
    public interface NotifyListener {
        void onNotify(NotifyInfo info);
    }

    private Socket socket;
    private String waitingTopic;
    private NotifyInfo reply;

    /** Connects and starts delivering the camera's notifications that answer no request. */
    public boolean connect(String host, int port, NotifyListener listener) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 3000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new Thread(() -> read(in, listener), "jieli-cmd-channel").start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void read(BufferedReader in, NotifyListener listener) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject o = new JSONObject(line);
                NotifyInfo info = new NotifyInfo();
                info.setTopic(o.optString("topic"));
                info.setOperation(o.optString("op"));
                ArrayMap<String, String> params = new ArrayMap<>();
                JSONObject p = o.optJSONObject("param");
                for (Iterator<String> it = p == null ? null : p.keys(); it != null && it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, p.optString(key));
                }
                info.setParams(params);
                synchronized (this) {
                    if (info.getTopic().equals(waitingTopic)) {
                        reply = info;
                        waitingTopic = null;
                        notifyAll();
                        continue;
                    }
                }
                listener.onNotify(info);
            }
        } catch (Exception e) {
            // channel closed
        }
    }

    /** Sends the command and waits for the camera's reply on the same topic; null on timeout or error. */
    public synchronized NotifyInfo request(CmdInfo cmd, long timeoutMs) {
        try {
            JSONObject o = new JSONObject().put("topic", cmd.getTopic()).put("op", cmd.getOperation());
            if (cmd.getParams() != null) {
                JSONObject p = new JSONObject();
                for (int i = 0; i < cmd.getParams().size(); i++) {
                    p.put(cmd.getParams().keyAt(i), cmd.getParams().valueAt(i));
                }
                o.put("param", p);
            }
            reply = null;
            waitingTopic = cmd.getTopic();
            OutputStream out = socket.getOutputStream();
            out.write((o + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            long end = System.currentTimeMillis() + timeoutMs;
            while (reply == null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            waitingTopic = null;
            return reply;
        } catch (Exception e) {
            return null;
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
