// Stands in for the Umeng one-key login result (com.umeng.umverify.model.UMTokenRet): the code
// and token read from the JSON string handed to UMTokenResultListener.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UMTokenRet ret = new UMTokenRet();
            ret.code = obj.optString("code", null);
            ret.token = obj.optString("token", null);
            return ret;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
