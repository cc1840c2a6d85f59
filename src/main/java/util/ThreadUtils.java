package util;

/** Thread helpers. */
public class ThreadUtils {

    /** Sleeps ms milliseconds (none if not positive); an interrupt ends the sleep early. */
    public static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
