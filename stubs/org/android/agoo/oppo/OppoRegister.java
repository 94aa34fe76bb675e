// Stands in for the OPPO vendor push channel of Umeng push (org.android.agoo.oppo.OppoRegister):
// nothing is registered.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
