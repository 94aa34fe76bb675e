// Stands in for the Xiaomi vendor push channel of Umeng push (org.android.agoo.xiaomi.MiPushRegistar):
// checkDevice tells whether this is a Xiaomi device.
package org.android.agoo.xiaomi;

import android.os.Build;

public class MiPushRegistar {
    public static boolean checkDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
