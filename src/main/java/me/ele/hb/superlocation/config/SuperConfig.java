/*
 * Top-level settings assembled through the nested Builder: periodic and once configs, an app key,
 * and three providers. The two config getters fill in defaults lazily, while toString reads the
 * raw fields and shows null for a config no getter has yet filled. SuperLocationManager compares
 * toString output to decide whether an update changed anything.
 */
package me.ele.hb.superlocation.config;

import me.ele.hb.superlocation.permission.PermissionProvider;
import me.ele.hb.superlocation.provider.LogProvider;
import me.ele.hb.superlocation.provider.TrackProvider;

public class SuperConfig {
    private PeriodConfig periodConfig;
    public static final long MIN_INTERVAL = 1 * 1000;
    private OnceConfig onceConfig;
    private String aMapAppkey;
    private LogProvider logProvider;
    private TrackProvider trackProvider;
    private PermissionProvider permissionProvider;

    private SuperConfig(Builder builder) {
        periodConfig = builder.periodConfig;
        onceConfig = builder.onceConfig;
        aMapAppkey = builder.aMapAppkey;
        logProvider = builder.logProvider;
        trackProvider = builder.trackProvider;
        permissionProvider = builder.permissionProvider;
    }

    public PeriodConfig getPeriodConfig(){
        // A missing PeriodConfig is replaced by the default and stored, so every later call
        // returns the same instance.
        if (periodConfig == null) {
            periodConfig = PeriodConfig.getDefault();
        }
        return periodConfig;
    }

    public OnceConfig getOnceConfig(){
        // Same lazy default for OnceConfig, here a 3000 timeout with the AMAP engine and
        // high-accuracy mode.
        if (onceConfig == null) {
            onceConfig = OnceConfig.getDefault();
        }
        return onceConfig;
    }

    /**
     * Provider getters return whatever the builder received, null when it was never set.
     */
    public LogProvider getLogProvider() {
        return logProvider;
    }

    public TrackProvider getTrackProvider() {
        return trackProvider;
    }

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public String getAMapAppkey() {
        return aMapAppkey;
    }

    @Override
    public String toString() {
        return "SuperConfig{" +
                "aMapAppkey='" + aMapAppkey + '\'' +
                ", periodConfig=" + periodConfig +
                ", onceConfig=" + onceConfig +
                '}';
    }

    public static final class Builder {
        /**
         * Each field stays null unless its setter is called; build copies them without checks.
         */
        private PeriodConfig periodConfig;
        private OnceConfig onceConfig;
        private String aMapAppkey;
        private LogProvider logProvider;
        private TrackProvider trackProvider;
        private PermissionProvider permissionProvider;

        public Builder() {
        }

        public Builder periodConfig(PeriodConfig val) {
            periodConfig = val;
            return this;
        }

        public Builder onceConfig(OnceConfig val) {
            onceConfig = val;
            return this;
        }

        public Builder aMapAppkey(String val) {
            aMapAppkey = val;
            return this;
        }

        public Builder logProvider(LogProvider val) {
            logProvider = val;
            return this;
        }

        public Builder trackProvider(TrackProvider val) {
            trackProvider = val;
            return this;
        }

        public Builder permissionProvider(PermissionProvider val) {
            permissionProvider = val;
            return this;
        }

        public SuperConfig build() {
            return new SuperConfig(this);
        }
    }
}
