// Stands in for the Umeng SMS SDK's verification code callback
// (com.umeng.sms.listener.UMSMSCodeListener).
package com.umeng.sms.listener;

public interface UMSMSCodeListener {
    void getCodeSuccess(String result);

    void getCodeFailed(int code, String message);
}
