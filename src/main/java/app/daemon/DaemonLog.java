/*
 * Sends messages, optionally with a throwable's stack trace, to debug-level logcat under one tag.
 */
package app.daemon;

import android.util.Log;

public class DaemonLog {
    public static void log(String msg) {
        Log.d("daemon", msg);
    }

    public static void log(String msg, Throwable throwable) {
        Log.d("daemon", msg, throwable);
    }
}
