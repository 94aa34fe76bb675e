// Stands in for the Umeng push SDK's message (com.umeng.message.entity.UMessage).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;
    private final JSONObject raw;

    /**
     * Only custom is read here; the real UMessage also fills title, text and its other fields from
     * the JSON.
     */
    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.custom = raw == null ? null : raw.optString("custom", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
