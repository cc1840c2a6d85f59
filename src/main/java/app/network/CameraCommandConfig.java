/*
 * Camera command settings: a 60000 timeout, an HTTP command path prefix, a 32768 buffer size and a
 * log flag.
 */
package app.network;

public class CameraCommandConfig {
    public static final int TCP_TIME_OUT = 1000 * 60;

    public static String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";

    public static int VIDEO_DIRECT_DATA_BUF_SIZE = 32 * 1024;

    public static boolean IS_SHOW_REC_LOG = false;
}
