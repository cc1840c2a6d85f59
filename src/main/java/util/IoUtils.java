package util;

/** Stream and socket helpers. */
public class IoUtils {

    /** Closes c if not null, ignoring any error. */
    public static void closeQuietly(AutoCloseable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
