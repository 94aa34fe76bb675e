// Stands in for the Alibaba Baichuan (Taobao trade) SDK (com.alibaba.baichuan.android.trade.AlibcTradeSDK):
// the service is not available here, so asyncInit reports a failure.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            // Calls back at once, on the caller's thread, unlike the SDK's asynchronous init.
            callback.onFailure(-1, "Baichuan trade SDK not available");
        }
    }
}
