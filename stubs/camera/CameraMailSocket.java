// Stand-in for a Wi-Fi camera's TCP mail socket on 127.0.0.1: the app connects, the camera pushes event mails.
package camera;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraMailSocket {
    /** Connected apps. */
    public final List<Socket> clients = new ArrayList<>();
    /** Everything the apps sent, in order. */
    public final StringBuilder received = new StringBuilder();
    private ServerSocket server;

    public void start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    synchronized (this) {
                        clients.add(s);
                    }
                    new Thread(() -> {
                        serve(s);
                        synchronized (this) {
                            clients.remove(s);
                        }
                    }, "camera-mail-read").start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "camera-mail-accept").start();
    }

    /** Reads what one app sends until it closes the connection. */
    protected void serve(Socket s) {
        byte[] buf = new byte[1024];
        try (InputStream in = s.getInputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (this) {
                    received.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Sends one mail (a JSON text) to every connected app. */
    public synchronized void push(String mail) throws IOException {
        for (Socket s : clients) {
            try {
                s.getOutputStream().write(mail.getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            } catch (IOException e) {
                // that app has gone
            }
        }
    }

    public synchronized void stop() throws IOException {
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }
}
