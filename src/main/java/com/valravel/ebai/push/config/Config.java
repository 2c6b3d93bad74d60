/*
 * Holds the push-service settings (app credentials, per-vendor keys, service class names and
 * callbacks) as one object. Callers get a Builder from newBuilder, chain its with* methods, then
 * call build, which copies every builder field into a fresh Config through the package-private
 * setters. Outside the package a built Config can only be read, apart from env, whose setter is
 * public. Any field never set keeps the Java default: null for strings and callbacks, false for
 * openLog and 0 for env.
 */
package com.valravel.ebai.push.config;

import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.agoo.IRegister;

import java.util.HashMap;
import java.util.Map;

public class Config {

    /**
     * Defaults to false, so logging stays off unless the builder turns it on.
     */
    private boolean openLog;

    /**
     * Plain int with no range check; an unset builder leaves it at 0.
     */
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
    private String agooReceiveService;
    /**
     * Maps a service name to a receiver class name; filled only through Builder.withAccsService.
     */
    private Map<String, String> accsServices;

    /**
     * Callback objects are kept as given and handed back unchanged by the getters.
     */
    private IRegister agooRegister;
    private AccsConnectStateListener accsConnectListener;
    private IAppReceiver appReceiver;

    /**
     * The only way to obtain a Builder, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isOpenLog() {
        return openLog;
    }

    /**
     * Package-private so that only Builder.build, in this package, can fill a Config.
     */
    void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    public int getEnv() {
        return env;
    }

    /**
     * Unlike the other setters this one is public, so env can still be changed after build.
     */
    public void setEnv(int env) {
        this.env = env;
    }

    public String getAppKey() {
        return appKey;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getTtid() {
        return ttid;
    }

    void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getXiaomiAppId() {
        return xiaomiAppId;
    }

    void setXiaomiAppId(String xiaomiAppId) {
        this.xiaomiAppId = xiaomiAppId;
    }

    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    void setXiaomiAppKey(String xiaomiAppKey) {
        this.xiaomiAppKey = xiaomiAppKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getMeizuAppId() {
        return meizuAppId;
    }

    void setMeizuAppId(String meizuAppId) {
        this.meizuAppId = meizuAppId;
    }

    public String getMeizuAppKey() {
        return meizuAppKey;
    }

    void setMeizuAppKey(String meizuAppKey) {
        this.meizuAppKey = meizuAppKey;
    }

    public String getAgooReceiveService() {
        return agooReceiveService;
    }

    void setAgooReceiveService(String agooReceiveService) {
        this.agooReceiveService = agooReceiveService;
    }

    /**
     * Returns the same map instance the builder filled, not a copy.
     */
    public Map<String, String> getAccsServices() {
        return accsServices;
    }

    void setAccsServices(Map<String, String> accsServices) {
        this.accsServices = accsServices;
    }

    public IRegister getAgooRegister() {
        return agooRegister;
    }

    void setAgooRegister(IRegister agooRegister) {
        this.agooRegister = agooRegister;
    }

    public AccsConnectStateListener getAccsConnectListener() {
        return accsConnectListener;
    }

    void setAccsConnectListener(AccsConnectStateListener accsConnectListener) {
        this.accsConnectListener = accsConnectListener;
    }

    public IAppReceiver getAppReceiver() {
        return appReceiver;
    }

    void setAppReceiver(IAppReceiver appReceiver) {
        this.appReceiver = appReceiver;
    }

    /**
     * Final and only creatable through newBuilder; a builder may be reused, and each build call
     * makes a new Config from its current fields.
     */
    public final static class Builder {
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
        private String agooReceiveService;
        /**
         * Created once per builder and never replaced, so every build from the same builder shares
         * this one map instance.
         */
        private final Map<String, String> accsServices = new HashMap<>();
        private IRegister agooRegister;
        private AccsConnectStateListener accsConnectListener;
        private IAppReceiver appReceiver;

        private Builder() {

        }

        public Builder withOpenLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public Builder withEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withAgooReceiveService(String agooReceiveService) {
            this.agooReceiveService = agooReceiveService;
            return this;
        }

        /**
         * HashMap.put semantics apply: calling twice with the same service keeps only the last
         * receiver class, for example ("a","X") then ("a","Y") leaves a→Y.
         */
        public Builder withAccsService(String service, String receiverClass) {
            accsServices.put(service, receiverClass);
            return this;
        }

        public Builder withAgooRegister(IRegister register) {
            this.agooRegister = register;
            return this;
        }

        public Builder withAccsConnectListener(AccsConnectStateListener listener) {
            this.accsConnectListener = listener;
            return this;
        }

        public Builder withAppReceiver(IAppReceiver appReceiver) {
            this.appReceiver = appReceiver;
            return this;
        }

        public Builder withTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder withXiaomiAppId(String xiaomiAppId) {
            this.xiaomiAppId = xiaomiAppId;
            return this;
        }

        public Builder withXiaomiAppKey(String xiaomiAppKey) {
            this.xiaomiAppKey = xiaomiAppKey;
            return this;
        }

        public Builder withOppoAppKey(String oppoAppKey) {
            this.oppoAppKey = oppoAppKey;
            return this;
        }

        public Builder withOppoAppSecret(String oppoAppSecret) {
            this.oppoAppSecret = oppoAppSecret;
            return this;
        }

        public Builder withMeizuAppId(String meizuAppId) {
            this.meizuAppId = meizuAppId;
            return this;
        }

        public Builder withMeizuAppKey(String meizuAppKey) {
            this.meizuAppKey = meizuAppKey;
            return this;
        }

        /**
         * Does no validation, so missing keys or callbacks simply come through as null.
         */
        public Config build() {
            Config config = new Config();
            config.setOpenLog(openLog);
            config.setEnv(env);
            config.setAppKey(appKey);
            config.setAppSecret(appSecret);
            config.setTtid(ttid);
            config.setAgooReceiveService(agooReceiveService);
            // Passes the builder's own map by reference, so entries added to the builder after
            // build also show up in this Config.
            config.setAccsServices(accsServices);
            config.setAgooRegister(agooRegister);
            config.setAccsConnectListener(accsConnectListener);
            config.setAppReceiver(appReceiver);
            config.setXiaomiAppKey(xiaomiAppKey);
            config.setMeizuAppId(meizuAppId);
            config.setOppoAppKey(oppoAppKey);
            config.setOppoAppSecret(oppoAppSecret);
            config.setMeizuAppKey(meizuAppKey);
            config.setXiaomiAppId(xiaomiAppId);
            return config;
        }
    }
}
