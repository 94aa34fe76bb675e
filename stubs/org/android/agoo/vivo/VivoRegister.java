// Stands in for the vivo vendor push channel of Umeng push (org.android.agoo.vivo.VivoRegister):
// nothing is registered.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
