// Stands in for the Umeng share SDK's login entry (com.umeng.socialize.UMShareAPI): no platform
// (WeChat, QQ) can be reached here, so getPlatformInfo reports an error to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, 2, new UnsupportedOperationException(platform + " login not available"));
        }
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Does nothing here, while the real UMShareAPI needs this call to deliver a platform's login
     * or share result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
