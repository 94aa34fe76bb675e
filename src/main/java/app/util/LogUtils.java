/*
 * Forwards messages to android.util.Log at debug, info, warn and error level, with every call
 * gated by one static enabled flag that starts true. The plain-message methods skip a null
 * message; the throwable methods skip a null throwable instead.
 */
package app.util;

import android.util.Log;

public class LogUtils {

    /**
     * Checked by every logging method before it calls Log; isEnabled exposes it.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);

        }
    }

    public static void info(String tag, String msg) {
        if (enabled && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled && msg != null) {
            Log.w(tag, msg);
        }
    }

    /**
     * 打印错误
     */
    public static void error(String tag, String msg) {
        if (enabled && msg != null) {
            Log.e(tag, msg);
        }
    }

    /**
     * 打印错误
     */
    public static void errorWithThrowable(String tag, String msg, Throwable ex) {
        // msg is not checked here; only a null ex suppresses the log.
        if (enabled && ex != null) {
            Log.e(tag, msg, ex);
        }
    }
    /**
     * 打印错误
     */
    public static void logThrowable(String tag, Throwable t) {
        if (enabled && t != null) {
            // The throwable's own message becomes the log text, and getMessage may return null.
            Log.e(tag, t.getMessage(), t);
        }
    }
    /**
     * 打印错误
     */
    public static void logThrowableError(String tag, Throwable t) {
        if (enabled && t != null) {
            // Logs exactly as logThrowable does.
            Log.e(tag, t.getMessage(), t);
        }
    }

}
