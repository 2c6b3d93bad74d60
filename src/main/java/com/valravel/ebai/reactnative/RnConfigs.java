/*
 * Static, process-wide settings for the React Native container, read by the container classes
 * through these public fields. RnContainerBuilder.build writes all of them at once, so values read
 * before that call are only the field defaults.
 */
package com.valravel.ebai.reactnative;

import android.app.Application;

import com.valravel.ebai.reactnative.hooks.IManifestProvider;

import java.util.Map;

public class RnConfigs {
    /**
     * Starts true, but build overwrites it with the builder's debug flag, which is false unless
     * setDebug(true) was called.
     */
    public static boolean DEBUG = true;
    public static String VERSION_NAME;

    /**
     * Stays null until build runs; the host manager reads it for the files directory and to
     * construct each host.
     */
    public static Application mApplication;
    public static RnContainerBuilder.ReactPackageProvider mReactPackageProvider;
    public static RnContainerBuilder.LogReporter mLogReporter;
    public static RnContainerBuilder.LogToFile mLogToFile;
    public static RnContainerBuilder.LaunchStats mLaunchStatsCallBack;
    public static IManifestProvider mManifestProvider;
    /**
     * 最多保存几个版本
     */
    public static int mMaxSavedVersionCount;

    /**
     * 延迟多久进行下载，单位：ms
     */
    public static long mDelayDownloadBundleTime = 10 * 1000;

    /**
     * 间隔多久更新一次，单位：分钟
     */
    public static int mUpdateBundleIntervalMinute;

    /**
     * 预热的RN包名称
     */
    public static String mWarmupBundleName;

    /**
     * 配置内嵌的bundleName和version
     */
    public static Map<String, String> mEmbedBundleManifestMap;

    /**
     * 最大的RN容器缓存个数
     */
    public static int mMaxRnHostCount;
}
