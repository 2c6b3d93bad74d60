/*
 * Sends bundle lifecycle events, such as manifest and file downloads, unzip, JS load, init and
 * open, to the log reporter in RnConfigs. Every method returns at once when no reporter is set.
 * Otherwise it builds a map of raw values and, for most events, a map of their string forms, then
 * calls logTiming with the event name, a sample value and the module name.
 */
package com.valravel.ebai.reactnative.utils;

import android.text.TextUtils;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.manager.PreloadBundleManager;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.RnConstants;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;

import java.util.HashMap;
import java.util.Map;

public class ReportLogUtil {

    /**
     * Null-safe toString that passes null through, so the maps built from it can hold null values.
     */
    private static String toStringValue(Object o) {
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    /**
     * Entries with a null value are left out, and a null map gives an empty map; any exception
     * during the copy returns only the entries copied so far.
     */
    private static HashMap<String, String> toStringMap(HashMap<String, Object> map) {
        HashMap<String, String> strMap = new HashMap<>();
        if (map == null) {
            return strMap;
        }

        try {
            for (Map.Entry<String, Object> objectEntry : map.entrySet()) {
                if (objectEntry.getValue() != null) {
                    strMap.put(objectEntry.getKey(), objectEntry.getValue().toString());
                }
            }
        } catch (Exception ignore) {

        }

        return strMap;
    }

    /**
     * 上报获取bundle路由表网络请求信息
     */
    public static void reportBundleManifestNetwork(long sample, HashMap<String, Object> value) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }

        // value must not be null. Both keys are always written, with null when absent, so the
        // string map always has errType and manifest.
        HashMap<String, String> stringParamsMap = new HashMap<>();
        stringParamsMap.put("errType", toStringValue(value.get("errType")));
        stringParamsMap.put("manifest", toStringValue(value.get("manifest")));

        RnConfigs.mLogReporter.logTiming("bundleManifestNetwork",
                sample, value, stringParamsMap, RnConstants.MODULE_NAME);
    }

    /**
     * 上报加载jsBundle文件执行任务,值为状态
     */
    public static void reportBundleLoadJsStatus(BundleManifestModel bundleManifestModel, String bundlePath) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }

        // The bundle path goes in first; a non-null manifest then adds its version, bundle,
        // bundleUrl and bundleMd5 keys on top of it.
        HashMap<String, Object> value = new HashMap<>();
        value.put("jsBundlePath", bundlePath);
        if (bundleManifestModel != null) {
            value.putAll(bundleManifestModel.getContent());
        }

        //errCode
        long errorCode = TextUtils.isEmpty(bundlePath) ? 0L : 1L;
        // The sample sent is errorCode: 0 when bundlePath is null or empty, 1 otherwise, so a path
        // that was found is reported as 1.
        HashMap<String, String> valueString = toStringMap(value);

        RnConfigs.mLogReporter.logTiming("jsBundleLoadStatus",
                errorCode, value, valueString, RnConstants.MODULE_NAME);
    }

    /**
     * 上报获取bundle文件网络请求信息
     */
    public static void reportBundleFileNetwork(long sample, HashMap<String, Object> value) {

        if (RnConfigs.mLogReporter == null) {
            return;
        }
        RnConfigs.mLogReporter.logTiming("bundleFileNetwork", sample, value, null, RnConstants.MODULE_NAME);
    }

    /**
     * 上报init调用bundle信息
     *
     * @param manifestModel rn路由信息
     */
    public static void reportBundleInfo(BundleManifestModel manifestModel, String bundleManifestValue) {
        // Skipped when there is no manifest. The sample is fixed at 1, and any exception while
        // reading saved manifests is caught and printed, so reporting never throws to the caller.
        if (RnConfigs.mLogReporter == null || manifestModel == null) {
            return;
        }
        try {
            HashMap<String, Object> value = manifestModel.getContent();
            SavedManifestsModel.ExtBundleManifestModel savedManifest = PreloadBundleManager.getInstance()
                    .getSavedManifest(manifestModel.bundleName);
            if (savedManifest != null) {
                // Added only when PreloadBundleManager has a saved manifest under the same bundle
                // name.
                value.put("localSavedManifest", savedManifest.manifestUrl);
            }
            value.put("manifest", bundleManifestValue);
            HashMap<String, String> valueString = toStringMap(value);
            RnConfigs.mLogReporter.logTiming("app.react.init",
                    1, value, valueString, RnConstants.MODULE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报zip解压
     *
     * @param value  bundle文件信息
     */
    public static void reportBundleUnzipStatus(long sample, HashMap<String, Object> value) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }

        // value must not be null. The string map is filled only on failure, meaning errType is
        // present; on success it is sent empty. This event shares its name with
        // reportSingleEmbeddedBundleInitDone.
        HashMap<String, String> stringParamsMap = new HashMap<>();
        if (value.get("errType") != null) {
            stringParamsMap.put("errType", toStringValue(value.get("errType")));
            stringParamsMap.put("version", toStringValue(value.get("version")));
            stringParamsMap.put("bundle", toStringValue(value.get("bundle")));
        }
        RnConfigs.mLogReporter.logTiming("singleEmbeddedBundleInitDone",
                sample, value, stringParamsMap, RnConstants.MODULE_NAME);
    }

    /***
     * 内置包包名的报告信息
     * @param timeSpent 耗时长度
     * @param extParams 扩展参数
     */
    public static void reportSingleEmbeddedBundleInitDone(long timeSpent, HashMap<String, Object> extParams) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }

        HashMap<String, String> stringParamsMap = new HashMap<>();
        // extParams must not be null; only errType is copied into the string map, and only when it
        // is set.
        if (extParams.get("errType") != null) {
            stringParamsMap.put("errType", extParams.get("errType").toString());
        }
        RnConfigs.mLogReporter.logTiming("singleEmbeddedBundleInitDone",
                timeSpent, extParams, stringParamsMap, RnConstants.MODULE_NAME);
    }

    /***
     * 内置包预加载报告
     * @param timeSpent 耗时长度
     * @param extParams 扩展参数
     */
    public static void reportAllEmbeddedBundleInitDone(long timeSpent, HashMap<String, Object> extParams) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }
        // Passes null as the string map, the same as reportBundleFileNetwork.
        RnConfigs.mLogReporter.logTiming("allEmbeddedBundleInitDone",
                timeSpent, extParams, null, RnConstants.MODULE_NAME);
    }

    /***
     * bundle包加载状态报告
     * @param success 加载是否成功
     * @param params 加载相关扩展参数
     */
    public static void reportBundleLoadingStatus(boolean success, HashMap<String, Object> params) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }
        // Success is sent as sample 0 and failure as 1, and params is also converted to a string
        // map, which skips null values.
        RnConfigs.mLogReporter.logTiming("bundleOpenedDone",
                success ? 0 : 1, params, toStringMap(params), RnConstants.MODULE_NAME);
    }

    /**
     * 上报无内置包的情况
     */
    public static void reportNoEmbeddedBundle(String manifest, String manifestBundleName) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }
        // The sample is always 0. A null manifest or bundle name stays in params but is dropped
        // from the string map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("manifest", manifest);
        params.put("embeddedBundleName", manifestBundleName);
        RnConfigs.mLogReporter.logTiming("noEmbeddedBundle",
                0, params, toStringMap(params), RnConstants.MODULE_NAME);
    }

    /**
     * 上报内置包更新状态
     */
    public static void reportEmbeddedBundleUpdateStatus(long timeSpent, HashMap<String, Object> builtInBundleInfo) {
        if (RnConfigs.mLogReporter == null) {
            return;
        }
        // The same info map is sent both raw and as strings.
        RnConfigs.mLogReporter.logTiming("updateEmbeddedBundle",
                timeSpent, builtInBundleInfo, toStringMap(builtInBundleInfo), RnConstants.MODULE_NAME);
    }
}
