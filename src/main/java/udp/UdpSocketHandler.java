package udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** Listens on a UDP port and hands each datagram to a listener until closed. */
public class UdpSocketHandler {
    private DatagramSocket socket;

    public void listen(int port, MailDataListener listener) {
        try {
            // bound here, so that a close() right after listen() frees the port
            socket = new DatagramSocket(port);
        } catch (Exception e) {
            listener.onError(-1);
            return;
        }
        DatagramSocket s = socket;
        Thread thread = new Thread(() -> {
            try (s) {
                byte[] buf = new byte[2048];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    s.receive(packet);
                    listener.onDataReceived(packet.getData(), packet.getLength());
                }
            } catch (Exception e) {
                if (!s.isClosed()) {
                    listener.onError(-1);
                }
            }
        }, "udp-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
