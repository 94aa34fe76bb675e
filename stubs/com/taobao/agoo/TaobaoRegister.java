// Stands in for the Agoo registration of Alibaba's push transport shipped with Umeng push
// (com.taobao.agoo.TaobaoRegister).
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
