/*
 * Forwards tagged messages to Logcat at the debug, error, info, verbose and warn levels; no
 * filtering or formatting happens here.
 */
package l.a.d.r.a.util;

import android.util.Log;

/**
 * Thin pass-through to android.util.Log; tag and message go through unchanged at each level.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithException(String tag, String msg, Exception e) {
        // Log.e with a throwable appends its stack trace to the message.
        Log.e(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
