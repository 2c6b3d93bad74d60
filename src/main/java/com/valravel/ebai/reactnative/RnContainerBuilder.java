/*
 * Collects the React Native container settings through chained setters, then publishes them into
 * the static fields of RnConfigs in one build call. build first checks the two required values
 * (application and package provider) and only then writes every field, so a failed check leaves
 * RnConfigs unchanged. It returns an RnContainerInitializer whose init starts the managers that
 * read those statics. The nested interfaces are the hooks the host app supplies for packages,
 * logging and launch stats.
 */
package com.valravel.ebai.reactnative;

import android.app.Application;

import com.valravel.ebai.reactnative.hooks.IManifestProvider;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RnContainerBuilder {

    private Application application;
    private boolean debug;
    private ReactPackageProvider reactPackageProvider;
    private String versionName;
    private LogReporter logReporter;
    private LogToFile logToFile;
    private LaunchStats launchStats;
    private IManifestProvider manifestProvider;
    private int maxSavedVersionCount;
    /**
     * Defaults to 0 here, and build copies it over the 10-second default in RnConfigs, so an app
     * that never calls setDelayDownloadTimeWhenAppLaunch ends up with 0 ms.
     */
    private long delayDownloadTime;
    private int updateBundleIntervalMinute;
    private String warmupBundleName;
    /**
     * Kept by reference, so later changes to the caller's map are visible through
     * RnConfigs.mEmbedBundleManifestMap.
     */
    private Map<String, String> embedBundleManifestMap;
    private int maxRnHostCount;

    public RnContainerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public RnContainerBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RnContainerBuilder setReactPackageProvider(ReactPackageProvider provider) {
        this.reactPackageProvider = provider;
        return this;
    }

    public RnContainerBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public RnContainerBuilder setLogReporter(LogReporter logReporter) {
        this.logReporter = logReporter;
        return this;
    }

    public RnContainerBuilder setLogToFile(LogToFile logToFile) {
        this.logToFile = logToFile;
        return this;
    }

    public RnContainerBuilder setLaunchStats(LaunchStats launchStats) {
        this.launchStats = launchStats;
        return this;
    }

    public RnContainerBuilder setMaxSavedVersionCount(int maxSavedVersionCount) {
        this.maxSavedVersionCount = maxSavedVersionCount;
        return this;
    }

    public RnContainerBuilder setDelayDownloadTimeWhenAppLaunch(long delayDownloadTime) {
        this.delayDownloadTime = delayDownloadTime;
        return this;
    }

    public RnContainerBuilder setUpdateBundleIntervalMinute(int updateBundleIntervalMinute) {
        this.updateBundleIntervalMinute = updateBundleIntervalMinute;
        return this;
    }

    public RnContainerBuilder setWarmupBundleName(String warmupBundleName) {
        this.warmupBundleName = warmupBundleName;
        return this;
    }

    public RnContainerBuilder setEmbedBundleManifestMap(Map<String, String> embedBundleManifestMap) {
        this.embedBundleManifestMap = embedBundleManifestMap;
        return this;
    }

    public RnContainerBuilder setMaxRnHostCount(int rnHostCount) {
        this.maxRnHostCount = rnHostCount;
        return this;
    }

    public RnContainerBuilder setManifestProvider(IManifestProvider provider) {
        this.manifestProvider = provider;
        return this;
    }

    /**
     * Must run before RnContainerInitializer.init, because the managers started there read the
     * RnConfigs fields written here.
     */
    public RnContainerInitializer build() {
        // Only application and reactPackageProvider are required; every other field may stay null
        // or 0 and is copied as is.
        Assertions.assertNotNull(application, "mApplication property has not been set with this RnContainerBuilder");
        Assertions.assertNotNull(reactPackageProvider, "mReactPackageProvider property has not been set with this RnContainerBuilder");

        // Every field is written, including the unset ones, so a second build replaces all earlier
        // values and does not merge with them.
        RnConfigs.DEBUG = debug;
        RnConfigs.VERSION_NAME = versionName;
        RnConfigs.mApplication = application;
        RnConfigs.mReactPackageProvider = reactPackageProvider;
        RnConfigs.mLogReporter = logReporter;
        RnConfigs.mLogToFile = logToFile;
        RnConfigs.mMaxSavedVersionCount = maxSavedVersionCount;
        RnConfigs.mUpdateBundleIntervalMinute = updateBundleIntervalMinute;
        RnConfigs.mWarmupBundleName = warmupBundleName;
        RnConfigs.mLaunchStatsCallBack = launchStats;
        RnConfigs.mDelayDownloadBundleTime = delayDownloadTime;
        RnConfigs.mEmbedBundleManifestMap = embedBundleManifestMap;
        RnConfigs.mMaxRnHostCount = maxRnHostCount;
        RnConfigs.mManifestProvider = manifestProvider;

        // The initializer's constructor is package-private, so this is how callers outside the
        // package obtain one.
        return new RnContainerInitializer();
    }

    /**
     * 注入ReactPackage
     */
    public interface ReactPackageProvider {
        /**
         * Receives the host that is building its package list, so packages can be tied to that
         * host.
         */
        List<ReactPackage> getReactPackages(ReactNativeHost host);
    }

    /**
     * 注入RN日志上报
     */
    public interface LogReporter {
        /**
         * Called with a timing name, a duration and optional custom values, tags and a sub-tag.
         */
        void logTiming(String name, long duration, HashMap<String, Object> customValues, HashMap<String,
                String> customTags, String subTag);
    }

    /**
     * 注入RN日志写文件
     */
    public interface LogToFile {
        /**
         * Used by the host manager when DEBUG is false, with a fixed tag and name.
         */
        void logd(String tag, String name,String content);
    }

    /**
     * 注入RN启动的阶段数据
     */
    public interface LaunchStats {
        /**
         * Gets a map from stage name to a long value describing the launch stages.
         */
        void logStats(HashMap<String, Long> statsMap);
    }
}
