/*
 * Shared network settings for talking to a device. It holds control, data and multicast ports,
 * HTTP scheme names and ports, method codes and a download thread count.
 */
package app.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkConfig {
    public static final String XXX_DFT_IPADDR = "192.168.0.1";

    public static int ctrlPort = 6100;
    public static int avDataPort = 6200;
    public static int multicastPort = 3702;
    public static int udpAvDataPort = 3703;
    public static String HTTP_PROTROL = "http";
    public static String HTTPS_PROTROL = "https";
    public static InetAddress multicastAddress;

    static {
        // A literal address needs no DNS lookup. If UnknownHostException is thrown,
        // multicastAddress stays null, so users must check it before sending.
        try {
            multicastAddress = InetAddress.getByName("238.238.238.238");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            multicastAddress = null;
        }
    }

    public static int HTTP_PORT = 80;
    public static int HTTPS_PORT = 443;

    public static String multicastStr = "hello|nvt";

    public static int HTTP_METHOD_POST = 1;

    public static int HTTP_METHOD_GET = 2;

    public static int COMM_DOWN_THREAD_NUM = 4;
}
