/*
 * Process-wide helpers that share a Context, a main-thread Handler and the screen density, all set
 * by init. Before init, the posting helpers throw NullPointerException, getCacheDir falls back to
 * an empty path, isNetworkAvailable reports true, and dp uses a density of 1.
 */
package l.a.d.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class AndroidUtilities {

    private static float density = 1;
    public static Context context = null;
    public static volatile Handler handler = null;

    public static void init(Context applicationContext) {
        context = applicationContext;
        // Bound to the main looper, so runnables posted through it run on the UI thread whichever
        // thread posts them.
        handler = new Handler(context.getMainLooper());
        if (context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static void cancelRunnable(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delay) {
        // A zero delay posts at once. Any other value, negative included, goes to postDelayed.
        if (delay == 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Rounds up, e.g. density 2.75 and 10 dp give 27.5, so 28 pixels.
        return (int) Math.ceil(density * value);
    }

    public static File getCacheDir() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            Log.e("AndroidUtilities", "" + e);
        }
        File file = null;
        // startsWith matches both the mounted and mounted-read-only states, and an unknown state
        // also tries external storage. If that fails the internal cache dir is used, and if both
        // fail an empty relative path.
        if (state == null || state.startsWith(Environment.MEDIA_MOUNTED)) {
            try {
                file = context.getExternalCacheDir();
            } catch (Exception e) {
                Log.e("AndroidUtilities", "" + e);
            }
        }
        if (file == null) {
            try {
                file = context.getCacheDir();
            } catch (Exception e) {
                Log.e("AndroidUtilities", "" + e);
            }
        }
        if (file == null) {
            file = new File("");
        }
        return file;
    }

    public static int getCpuCount() {
        int count = Runtime.getRuntime().availableProcessors();
        // Clamped to the range 2 to 8, e.g. 1 core gives 2 and 12 cores give 8.
        if (count < 2) {
            count = 2;
        } else if (count > 8) {
            count = 8;
        }
        return count;
    }

    public static boolean isNetworkAvailable() {
        // if the check itself fails, the network is treated as available
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The active network counts if it is connected, connecting or available. Otherwise the
            // mobile and then the wifi network are tried, and each needs to be connected or
            // connecting.
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting() || networkInfo.isAvailable())) {
                return true;
            }

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }

            result = false;
        } catch (Exception e) {
        }
        return result;
    }

}
