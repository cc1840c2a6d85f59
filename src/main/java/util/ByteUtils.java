package util;

import android.os.Build;
import android.os.Environment;

/** Byte-order reads and writes, message framing and storage checks. */
public class ByteUtils {

    /** Little-endian int at pos. */
    public static int readInt(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
    }

    public static int readIntBigEndian(byte[] b, int pos) {
        return (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
    }

    /** Little-endian IEEE double at pos. */
    public static double readDouble(byte[] b, int pos) {
        long bits = (readInt(b, pos) & 0xffffffffL) | (long) readInt(b, pos + 4) << 32;
        return Double.longBitsToDouble(bits);
    }

    /** Big-endian 4 bytes; bytesToInt reads them back. */
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static int bytesToInt(byte[] b) {
        return readIntBigEndian(b, 0);
    }

    public static int toInt(String s) {
        return Integer.parseInt(s.trim());
    }

    /** Index of the '}' that closes the first JSON object in s, or -1 if it is not complete yet. */
    public static int indexOfMessageEnd(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && depth > 0 && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Letters and digits only. */
    public static boolean isValidName(String s) {
        return s.matches("[A-Za-z0-9]*");
    }

    /** Deleting shared media needs the user's confirmation from Android 11 on. */
    public static boolean needsConfirm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
