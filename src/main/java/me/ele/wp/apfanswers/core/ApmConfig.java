/*
 * Holds process-wide static settings for event logging and the cache directory layout under the
 * app's cache directory. load must run before the path getters return anything but empty strings:
 * it builds the paths, creates the file-cache and delete directories, then initializes
 * ApmParseDataHelper. Setters change fields that other classes read through the getters. setEnable
 * also switches the loop upload in UploadManager, and setTimeoutInterval clamps its input.
 */
package me.ele.wp.apfanswers.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import me.ele.wp.apfanswers.APFAnswers;

/**
 * 打点配置及缓存路径
 */

public class ApmConfig {
    private static boolean debugEnabled = false;
    private static boolean throwError = true;
    private static boolean enabled = true;
    private static int maxLocalCount = 20;
    private static boolean backgroundUpload = true;
    private static int gzipMode = 1;
    private static boolean paused = false;

    private static long maxBufferSize = 1024 * 256;
    /**
     * Three quarters of the 262144-byte buffer maximum, which is 196608 bytes.
     */
    private static long lowestFlushSize = 1024 * 256 * 3 / 4;
    private static long timeoutInterval = 1000 * 30;
    /**
     * Upper bound in milliseconds for setTimeoutInterval, also returned as the degrade interval.
     */
    private static final long maxTimeoutInterval = 1000 * 120;
    private static final int fileUploadInterval = 1000 * 10;

    private static String cachePath = "";
    private static String mmapPath = "";
    private static String fileCachePath = "";
    private static String fileDeletePath = "";

    private static String reservedText1 = "";
    private static String reservedText2 = "";


    public static void load(final Context context, String appName, APFAnswers.iDynamicConfig dynamicConfig) {
        // With no context or an empty app name nothing is initialized, so all paths stay empty and
        // ApmParseDataHelper builds no device meta.
        if (null == context || TextUtils.isEmpty(appName)) {
            return;
        }

        initCachePaths(context, appName);

        ApmParseDataHelper.init(context);
    }

    private static void initCachePaths(Context context, String appName) {
        // Root for every other path, e.g. <cache>/apfanswers; the directories below nest under it.
        cachePath = context.getCacheDir().toString() + Constant.ANSWERS_ROOT;

        fileCachePath = cachePath + Constant.ANSWERS_FILE_CACHE_V2;

        File fileDir = new File(fileCachePath);
        // mkdirs also creates the root directory when it is missing, since the file-cache path
        // lies inside it.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        fileDeletePath = cachePath + Constant.ANSWERS_FILE_DELETE;
        File logIDTxt = new File(fileDeletePath);
        if (!logIDTxt.exists()) {
            logIDTxt.mkdirs();
        }

        // Unlike the two directories above, this is a per-app path with appName appended directly,
        // e.g. app name demo gives <cache>/apfanswers/bufferCacheV2_demo, and nothing is created
        // on disk here.
        mmapPath = cachePath + Constant.ANSWERS_MMAP_CACHE_V2 + appName;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getFileCachePath() {
        return fileCachePath;
    }


    public static String getFileDeletePath() {
        return fileDeletePath;
    }

    public static String getMmapPath() {
        return mmapPath;
    }


    public static void updateValue() {
    }

    public static void setUserId(final String uid) {
        ApmParseDataHelper.setUserId(uid);
    }

    public static void setCity(final String city) {
        ApmParseDataHelper.setCity(city);
    }

    public static String getCity() {
        return ApmParseDataHelper.getCity();
    }

    public static void setEnable(boolean enable) {
        ApmConfig.enabled = enable;
        // Also switches UploadManager's loop upload, so one flag controls both recording (checked
        // in ApmLogger.record) and periodic upload.
        UploadManager.setEnableLoopUpload(enable);
    }

    public static void setDebug(boolean enable) {
        ApmConfig.debugEnabled = enable;
    }

    public static void setBackgroundUpload(boolean enable) {
        ApmConfig.backgroundUpload = enable;
    }

    public static void setThrowError(boolean throwError) {
        ApmConfig.throwError = throwError;
    }

    public static void setPause(boolean paused) {
        ApmConfig.paused = paused;
    }

    public static void setTimeoutInterval(int timeoutInterval) {
        // Widened to long before it is compared with the long limits.
        long timeoutIntervalTemp = timeoutInterval;

        // Clamped to 30000 to 120000 ms: 10000 becomes 30000, 200000 becomes 120000, and 60000
        // stays 60000.
        if (timeoutIntervalTemp > maxTimeoutInterval) {
            ApmConfig.timeoutInterval = maxTimeoutInterval;
        } else if (timeoutIntervalTemp < 1000 * 30) {
            ApmConfig.timeoutInterval = 30000;
        } else {
            ApmConfig.timeoutInterval = timeoutIntervalTemp;
        }
    }

    public static long getMaxBufferSize() {
        return maxBufferSize;
    }

    public static long getLowestFlushSize() {
        return lowestFlushSize;
    }

    public static long getTimeoutInterval() {
        return timeoutInterval;
    }


    public static int getMaxLocalCount() {
        return maxLocalCount;
    }

    public static boolean getEnable() {
        return enabled;
    }

    public static boolean getDebug() {
        return debugEnabled;
    }

    public static boolean canBackgroundUpload() {
        return backgroundUpload;
    }

    public static boolean getThrowError() {
        return throwError;
    }

    public static boolean isPause() {
        return paused;
    }

    /**
     * Returns the gzip mode as an int, which starts at 1 and has no setter in this class.
     */
    public static int isGizp() {
        return gzipMode;
    }

    public static long getDegradeTimeoutInterval() {
        return maxTimeoutInterval;
    }

    public static int getFileUploadInterval() {
        return fileUploadInterval;
    }
}
