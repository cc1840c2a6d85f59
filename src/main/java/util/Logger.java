/*
 * A thin static wrapper over android.util.Log that offers several names per level. d, log and
 * print go through debug to Log.d, i goes to info, and w goes to warn. e, exception, logException
 * and logError all end in error.
 */
package util;

import android.util.Log;

/** App log: tag + message and/or throwable, written through android.util.Log. */
public class Logger {

    /** Folder for log files. */
    public static String FolderPath = "";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Aliases forward to the long name, so a change to debug also changes d, log and print.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * With only a throwable, its toString, the class name plus message, becomes the log message,
     * and Log.e appends the stack trace.
     */
    public static void error(String tag, Throwable tr) {
        error(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void exception(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String tag, Throwable tr) {
        error(tag, tr);
    }
}
