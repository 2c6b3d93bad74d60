// Stands in for the ACCS SDK's client configuration (app key, secret, environment, tag).
package com.taobao.accs;

public class AccsClientConfig {
    /** The environment set by the app before it builds its clients. */
    public static int mEnv;
    /** Hosts of the default long-link centre; on this machine the push service on loopback. */
    public static final String[] DEFAULT_CENTER_HOSTS = {"127.0.0.1"};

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

        /**
         * This and setQuickReconnect are ignored here; the SDK keeps both flags in the built
         * config.
         */
        public Builder setDisableChannel(boolean disableChannel) {
            return this;
        }

        public Builder setQuickReconnect(boolean quickReconnect) {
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
