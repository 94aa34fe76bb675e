// Stands in for the Umeng APM SDK (com.umeng.umcrash.UMCrash): custom logs go to logcat only.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(String title, String message) {
        Log.w("UMCrash", title + ": " + message);
    }
}
