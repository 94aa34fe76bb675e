// Stands in for the Umeng one-key login auth page click callback
// (com.umeng.umverify.listener.UMAuthUIControlClickListener).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
