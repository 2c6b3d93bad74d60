/*
 * Carries endpoint, client identity, timing and flag settings plus extra key/value pairs, along
 * with the Context that PassManager uses to reach PassCache. Values are gathered through the
 * chained Builder, which starts from defaults and validates in build; the constructor then copies
 * them field by field. Only the platform can change after construction.
 */
package com.valravel.ebai.login.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PassConfiguration {

    /**
     * Kept as given; PassManager passes it to PassCache.getInstance to bind the preferences file.
     */
    private Context mContext;
    private String mProtocol;
    private String mHost;
    private int mPort;
    private String mChannel;
    private String mPlatform;
    private String mCuid;

    private boolean mDebug;
    private int mReadTimeout;
    private int mConnectTimeout;

    private int mRetryLimit;

    private boolean mEncrypt;
    /**
     * This is the same map object as the builder's, so extras added to the Builder after build
     * also appear here.
     */
    private Map<String, String> mExtras;

    /**
     * Public, but only build() checks the platform; calling this constructor directly skips that
     * check.
     */
    public PassConfiguration(Builder builder) {
        this.mContext = builder.mContext;
        this.mProtocol = builder.mProtocol;
        this.mHost = builder.mHost;
        this.mPort = builder.mPort;
        this.mChannel = builder.mChannel;
        this.mPlatform = builder.mPlatform;
        this.mDebug = builder.mDebug;
        this.mReadTimeout = builder.mReadTimeout;
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mRetryLimit = builder.mRetryLimit;
        this.mCuid = builder.mCuid;
        this.mEncrypt = builder.mEncrypt;
        this.mExtras = builder.mExtras;
    }

    public Context getContext() {
        return mContext;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getPlatform() {
        return mPlatform;
    }

    /**
     * The only mutator, so the platform can change after build without the empty check that build
     * applies.
     */
    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getCuid() {
        return mCuid;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getRetryLimit() {
        return mRetryLimit;
    }

    public boolean isEncrypt() {
        return mEncrypt;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in this
     * configuration.
     */
    public Map<String, String> getExtras() {
        return mExtras;
    }

    public static class Builder {

        /**
         * Defaults are https on port 443 to this host, channel "android", encryption on and debug
         * off.
         */
        private String mHost = "auth.host.example";
        private String mProtocol = "https";
        private int mPort = 443;
        private String mChannel = "android";
        private String mPlatform;
        /**
         * Starts empty and is never replaced, so extras and extra accumulate, and a later key
         * overwrites an earlier one.
         */
        private Map<String, String> mExtras = new HashMap<>();
        private Context mContext;
        private boolean mDebug = false;
        private boolean mEncrypt = true;
        /**
         * 15 * 1000 = 15000 and 30 * 1000 = 30000; both pass to the getters unchanged.
         */
        private int mReadTimeout = 15 * 1000;
        private int mConnectTimeout = 30 * 1000;
        /**
         * Defaults to 3 and is stored as given with no range check, so zero or negative counts
         * pass through.
         */
        private int mRetryLimit = 3;
        private String mCuid;
        
        /**
         * Context is not checked here or in build; a null Context leaves PassCache's preferences
         * unbound.
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder cuid(String cuid) {
            mCuid = cuid;
            return this;
        }

        public Builder retryLimit(int count) {
            mRetryLimit = count;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder protocol(String protocol) {
            mProtocol = protocol;
            return this;
        }

        public Builder host(String host) {
            mHost = host;
            return this;
        }

        public Builder port(int port) {
            mPort = port;
            return this;
        }

        public Builder channel(String channel) {
            mChannel = channel;
            return this;
        }

        public Builder platform(String platform) {
            mPlatform = platform;
            return this;
        }

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            mEncrypt = encrypt;
            return this;
        }

        /**
         * Copies the entries into the builder's map; a null map makes putAll throw
         * NullPointerException.
         */
        public Builder extras(Map<String, String> extras) {
            mExtras.putAll(extras);
            return this;
        }

        public Builder extra(String key, String value) {
            mExtras.put(key, value);
            return this;
        }

        public PassConfiguration build() {
            // A null or empty platform throws IllegalArgumentException; every other field may stay
            // at its default or null.
            if (TextUtils.isEmpty(mPlatform)) {
                throw new IllegalArgumentException("platform can not be null, please initialize them.");
            }
            // The builder stays usable, but a second build shares the same extras map with the
            // first.
            return new PassConfiguration(this);
        }

    }
}
