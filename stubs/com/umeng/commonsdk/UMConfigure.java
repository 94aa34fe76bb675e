// Stands in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): nothing is initialised.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
