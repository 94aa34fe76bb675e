/*
 * Static view helpers: dp-to-pixel conversion and short toasts that fall back to the err string
 * resource when the message is null or empty. Both toast methods behave the same.
 */
package l.a.d.r.a.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import mobi.selrelin.library.R;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        final float scale= context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    public static void showToast(Context context, String msg) {
        // A null or empty message shows the err string resource instead.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.err), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastOrDefault(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.err), Toast.LENGTH_SHORT).show();
        }
    }
}
