/*
 * Formats an uncaught exception as text with the thread name and full stack trace. It passes that
 * text to the callback and then asks the callback to exit.
 */
package com.dalterex.app.ui.fw.crash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Uncaught-exception handler: hands the crash text to the callback, then lets the app exit. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Callback {
        void onCrashInfo(String errInfo);

        void onExit();
    }

    public final Context context;
    public final Callback callback;

    public CrashHandler(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static CrashHandler create(Context context, Callback callback) {
        return new CrashHandler(context, callback);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        // printStackTrace into a StringWriter captures the full trace, causes included, as one
        // string.
        ex.printStackTrace(new PrintWriter(sw));
        callback.onCrashInfo("Crash in thread " + thread.getName() + ":\n" + sw);
        // Called after onCrashInfo, so the crash text has been handed over before the exit step
        // runs.
        callback.onExit();
    }
}
