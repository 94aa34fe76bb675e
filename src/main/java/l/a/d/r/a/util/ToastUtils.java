/*
 * Static helpers that show a toast from either a string resource ID or text, with a given, long or
 * short duration. Every method checks the private enabled flag, which is set only by its
 * initializer, so each call shows a toast. The constructor throws, so the class cannot be
 * instantiated.
 */
package l.a.d.r.a.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 *
 */
public class ToastUtils {

    /**
     * message is a string resource ID, not a number to display.
     */
    public static void showResource(Context context, int message, int duration) {
        if (enabled) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showText(Context context, CharSequence message, int duration) {
        if (enabled) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * message is a string resource ID.
     */
    public static void showLongResource(Context context, int message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongText(Context context, CharSequence message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * message is a string resource ID.
     */
    public static void showShortResource(Context context, int message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortText(Context context, CharSequence message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Throwing, instead of only being private, also blocks instances made through reflection.
     */
    private ToastUtils() {
        // No instances.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Whether to open Toast
     */
    private static boolean enabled = true;
}
