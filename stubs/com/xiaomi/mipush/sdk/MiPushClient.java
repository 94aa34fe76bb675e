// Stands in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): nothing is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Returns without doing anything, so no registration result ever arrives, whereas the Xiaomi SDK
 * reports one to the app's PushMessageReceiver.
 */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
