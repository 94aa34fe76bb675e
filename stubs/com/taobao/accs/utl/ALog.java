// Stands in for the logger of Alibaba's ACCS push transport (com.taobao.accs.utl.ALog): writes to
// logcat.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void i(String tag, String msg, Object... kvs) {
        Log.i(tag, msg + (kvs.length == 0 ? "" : " " + Arrays.toString(kvs)));
    }

    public static void e(String tag, String msg, Object... kvs) {
        Log.e(tag, msg + (kvs.length == 0 ? "" : " " + Arrays.toString(kvs)));
    }
}
