// Stands in for Stetho (com.facebook.stetho.Stetho), the debug bridge: not available here.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    /**
     * Does nothing, whereas Stetho itself starts its debug servers.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
