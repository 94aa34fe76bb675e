// Stands in for the ACCS client of Alibaba's push transport shipped with Umeng push
// (com.taobao.accs.ACCSClient): no channel is opened.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
