// Stands in for the Umeng U-Link SDK (com.umeng.umlink.MobclickLink): there is no link service
// here, so no link or install parameters are ever resolved and the listener is not called.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
    }

    public static void getInstallParams(Context context, UMLinkListener listener) {
    }
}
