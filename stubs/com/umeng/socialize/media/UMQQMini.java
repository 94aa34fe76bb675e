// Stands in for the Umeng share SDK's QQ mini-program media (com.umeng.socialize.media.UMQQMini).
package com.umeng.socialize.media;

public class UMQQMini extends BaseMediaObject {
    private final String webUrl;
    private String path;
    private String miniAppId;

    public UMQQMini(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }
}
