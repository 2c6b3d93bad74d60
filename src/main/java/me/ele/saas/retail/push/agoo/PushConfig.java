/*
 * Holds push settings: a log switch, an integer environment, the app key, secret and ttid, plus
 * identifiers and keys for three phone vendors' own push channels. Values are staged on a
 * ConfigBuilder got from builder() and copied into a new PushConfig by build(). The public setters
 * let a built config be changed afterwards. No value is checked or given a default, so unset
 * strings stay null, openLog stays false and env stays 0.
 */
package me.ele.saas.retail.push.agoo;

public class PushConfig {

    private boolean openLog;
    /**
     * Stored as given; nothing here limits which integers are accepted, and it is 0 when never
     * set.
     */
    private int env;

    private String appKey;
    private String appSecret;
    private String ttid;

    //以下参数为厂商推送需要的参数
    private String xiaomiAppId;
    private String xiaomiAppKey;
    private String oppoAppKey;
    private String oppoAppSecret;
    private String meizuAppId;
    private String meizuAppKey;

    /**
     * Each call returns a fresh builder, so values staged on one builder never reach another.
     */
    public static ConfigBuilder builder(){
        return new ConfigBuilder();
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getXiaomiAppId() {
        return xiaomiAppId;
    }

    public void setXiaomiAppId(String xiaomiAppId) {
        this.xiaomiAppId = xiaomiAppId;
    }

    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    public void setXiaomiAppKey(String xiaomiAppKey) {
        this.xiaomiAppKey = xiaomiAppKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getMeizuAppId() {
        return meizuAppId;
    }

    public void setMeizuAppId(String meizuAppId) {
        this.meizuAppId = meizuAppId;
    }

    public String getMeizuAppKey() {
        return meizuAppKey;
    }

    public void setMeizuAppKey(String meizuAppKey) {
        this.meizuAppKey = meizuAppKey;
    }

    /**
     * Mutable staging object: each with* method stores one value and returns the same builder so
     * calls can be chained. Calling the same with* twice keeps only the last value.
     */
    public static final class ConfigBuilder {
        private boolean openLog;
        private int env;
        private String appKey;
        private String appSecret;
        private String ttid;
        private String xiaomiAppId;
        private String xiaomiAppKey;
        private String oppoAppKey;
        private String oppoAppSecret;
        private String meizuAppId;
        private String meizuAppKey;

        /**
         * Private so that builders can only be made through PushConfig.builder().
         */
        private ConfigBuilder() {
        }

        public ConfigBuilder withOpenLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public ConfigBuilder withEnv(int env) {
            this.env = env;
            return this;
        }

        public ConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ConfigBuilder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ConfigBuilder withTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public ConfigBuilder withXiaomiAppId(String xiaomiAppId) {
            this.xiaomiAppId = xiaomiAppId;
            return this;
        }

        public ConfigBuilder withXiaomiAppKey(String xiaomiAppKey) {
            this.xiaomiAppKey = xiaomiAppKey;
            return this;
        }

        public ConfigBuilder withOppoAppKey(String oppoAppKey) {
            this.oppoAppKey = oppoAppKey;
            return this;
        }

        public ConfigBuilder withOppoAppSecret(String oppoAppSecret) {
            this.oppoAppSecret = oppoAppSecret;
            return this;
        }

        public ConfigBuilder withMeizuAppId(String meizuAppId) {
            this.meizuAppId = meizuAppId;
            return this;
        }

        public ConfigBuilder withMeizuAppKey(String meizuAppKey) {
            this.meizuAppKey = meizuAppKey;
            return this;
        }

        /**
         * Makes a new PushConfig on every call, so one builder can produce several independent
         * configs. with* calls made after build() do not touch configs already built.
         */
        public PushConfig build() {
            PushConfig pushConfig = new PushConfig();
            pushConfig.setOpenLog(openLog);
            pushConfig.setEnv(env);
            pushConfig.setAppKey(appKey);
            pushConfig.setAppSecret(appSecret);
            pushConfig.setTtid(ttid);
            // Vendor fields are assigned directly rather than through setters; the result is the
            // same because those setters only store the value.
            pushConfig.xiaomiAppKey = this.xiaomiAppKey;
            pushConfig.meizuAppId = this.meizuAppId;
            pushConfig.oppoAppKey = this.oppoAppKey;
            pushConfig.oppoAppSecret = this.oppoAppSecret;
            pushConfig.meizuAppKey = this.meizuAppKey;
            pushConfig.xiaomiAppId = this.xiaomiAppId;
            return pushConfig;
        }
    }
}
