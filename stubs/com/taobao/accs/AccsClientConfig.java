// Stands in for the ACCS channel configuration of Alibaba's push transport shipped with Umeng push
// (com.taobao.accs.AccsClientConfig).
package com.taobao.accs;

public class AccsClientConfig {
    private String appKey;
    private String appSecret;
    private String tag;

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return config;
        }
    }
}
