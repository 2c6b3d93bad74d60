// Stands in for the ACCS SDK's client configuration (app key, secret, environment, tag).
package com.taobao.accs;

public class AccsClientConfig {
    private String appKey;
    private String appSecret;
    private int configEnv;
    private String tag;

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public int getConfigEnv() {
        return configEnv;
    }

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

        public Builder setConfigEnv(int env) {
            config.configEnv = env;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (config.appKey == null || config.appKey.isEmpty()) {
                throw new AccsException("appKey is empty");
            }
            return config;
        }
    }
}
