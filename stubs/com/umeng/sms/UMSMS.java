// Stands in for the Umeng SMS SDK (com.umeng.sms.UMSMS): no SMS can be sent here, so the listener
// is told the code request failed, and no code can be checked either (posted to the main thread).
package com.umeng.sms;

import android.os.Handler;
import android.os.Looper;

import com.umeng.sms.listener.UMSMSCodeListener;

public class UMSMS {
    public static void getVerificationCode(String phone, String templateCode, UMSMSCodeListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.getCodeFailed(-1, "SMS service not available"));
        }
    }

    public static void commitVerificationCode(String phone, String code, UMSMSCodeListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.getCodeFailed(-1, "SMS service not available"));
        }
    }
}
