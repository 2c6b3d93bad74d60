/*
 * Caches one ReactNativeHost per bundle name as a singleton, and builds each host so that it loads
 * its JS from the bundle's versioned directory under the app's files directory, running on Hermes.
 * getReactNativeHost creates and records a host and its BundleManifestModel on first request.
 * removeReactNativeHost clears the host and drops both entries. The two insertion-ordered maps
 * share the same keys, and the anonymous host looks up its model in bundleModelMap when it
 * resolves its bundle file for load reporting.
 */
package com.valravel.ebai.reactnative.container;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.utils.ReportLogUtil;
import com.valravel.ebai.util.AppUtils;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactNativeHostManager {

    /**
     * Keyed by bundle name only, so at most one host per bundle exists whatever the version; the
     * insertion order is kept and is exposed through getRNHostMap.
     */
    private LinkedHashMap<String, ReactNativeHost> hostMap = new LinkedHashMap<>();
    private LinkedHashMap<String, BundleManifestModel> bundleModelMap = new LinkedHashMap<>();

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches Holder.
     */
    static class Holder {
        static final ReactNativeHostManager instance = new ReactNativeHostManager();
    }

    private ReactNativeHostManager() {

    }

    public static ReactNativeHostManager getInstance() {
        return Holder.instance;
    }

    /**
     * A cached host is returned even if the version differs; for example, asking for
     * ("home","1.2") and then ("home","1.3") returns the host built for 1.2 until
     * removeReactNativeHost is called. A null model, or an empty name or version, yields null.
     */
    public ReactNativeHost getReactNativeHost(final BundleManifestModel bundleModel, String from) {
        if (null == bundleModel) {
            return null;
        }
        final String bundleName = bundleModel.bundleName;
        String version = bundleModel.version;
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return null;
        }

        ReactNativeHost host = hostMap.get(bundleName);
        if (host != null) {
            return host;
        }

        log("createReactNativeHost by:" + bundleModel);

        host = createReactNativeHost(bundleName, version);
        hostMap.put(bundleName, host);

        // host的唯一标识是bundleName，保存bundleModel，为了上报RN加载的日志数据
        bundleModelMap.put(bundleName, bundleModel);
        // The report runs only when a host is created, not on cache hits.
        ReportLogUtil.reportBundleInfo(bundleModel, from);
        return host;
    }

    /**
     * 清理host
     */
    public void removeReactNativeHost(BundleManifestModel bundleModel) {
        // bundleModel must be non-null, since it is dereferenced here without a check.
        String bundleName = bundleModel.bundleName;
        String version = bundleModel.version;
        // With an empty name or version nothing is removed, even if a host is cached under that
        // name.
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return;
        }
        ReactNativeHost host = hostMap.get(bundleName);
        if (null != host) {
            host.clear();
        }
        hostMap.remove(bundleName);
        bundleModelMap.remove(bundleName);
    }

    /**
     * 获取RN的host对象map
     */
    public Map<String, ReactNativeHost> getRNHosts() {
        // Returns a new map with null-valued entries skipped, so callers can change it without
        // touching the cache.
        Map<String, ReactNativeHost> hosts = new HashMap<>();
        for (Map.Entry<String, ReactNativeHost> entry : hostMap.entrySet()) {
            if (null != entry.getValue()) {
                hosts.put(entry.getKey(), entry.getValue());
            }
        }
        return hosts;
    }

    /**
     * Returns the live cache, so changes made through it affect later getReactNativeHost calls.
     */
    public LinkedHashMap<String, ReactNativeHost> getRNHostMap() {
        return hostMap;
    }

    public Map<String, BundleManifestModel> getRNHostBundleMap() {
        return bundleModelMap;
    }

    private ReactNativeHost createReactNativeHost(final String bundleName, final String version) {
        // bundleName and version are captured here, so each host always loads the bundle version
        // it was created with.
        ReactNativeHost newHost = new ReactNativeHost(RnConfigs.mApplication) {
            // Developer support is on only when the app runs with DEBUG and the debug selection
            // stored in shared preferences names this bundle.
            @Override
            public boolean getUseDeveloperSupport() {
                // RN管理后台选中的包，支持调试的同时，Native工程必须是DEBUG模式
                return RnConfigs.DEBUG && isDebugBundleSelected(bundleName);
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return RnConfigs.mReactPackageProvider.getReactPackages(this);
            }

            @Override
            protected String getJSBundleFile() {
                // For bundle "home" and version "1.2" this resolves to
                // files/react-native-bundles/home/1.2/android/android.bundle.js, or null if any
                // level of that path is missing.
                String bundleFile = resolveBundleFile(bundleName,
                        "/" + version + "/android/android.bundle.js");
                // Logging and reporting errors are swallowed so they can never stop the bundle
                // path from being returned.
                try {
                    log("new bundleFile:" + bundleFile);
                    BundleManifestModel bundle = bundleModelMap.get(bundleName);
                    ReportLogUtil.reportBundleLoadJsStatus(bundle, bundleFile);
                } catch (Exception e) {
                }
                return TextUtils.isEmpty(bundleFile) ? null : bundleFile;
            }

            @Override
            protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
                return new HermesExecutorFactory();
            }

            @Override
            protected String getJSMainModuleName() {
                // The module name is fixed to "index" for every bundle.
                return "index";
            }

            @Override
            public boolean getShouldRequireActivity() {
                return false;
            }
        };

        return newHost;
    }

    /**
     * 调试使用
     */
    private boolean isDebugBundleSelected(String bundleName) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = AppUtils.getApplicationContext().getSharedPreferences("targetBundleNameSpForDebug",
                0);
        String debugSelectedBundleName = sp.getString("debugSelectedBundleName", "");
        String host = sp.getString("debugSelectedBundleHost", "");
        // Needs both a matching bundle name and a non-empty host; with either missing, debug
        // support stays off.
        return TextUtils.equals(debugSelectedBundleName, bundleName)
                && !TextUtils.isEmpty(host);
    }

    /**
     * 在手机上的存储目录：files/react-native-bundles
     */
    private String resolveBundleFile(String bundleName, String realFilePartPath) {
        // Each level (base directory, bundle directory, file) is checked in turn, and null is
        // returned at the first one that is missing.
        File preparedDir = new File(RnConfigs.mApplication.getFilesDir(), "react-native-bundles");
        if (!preparedDir.exists()) {
            return null;
        }
        File preparedFile = new File(preparedDir, bundleName);
        if (!preparedFile.exists()) {
            return null;
        }

        // Built by string concatenation because realFilePartPath already starts with "/".
        File file = new File(preparedFile.getAbsolutePath() + realFilePartPath);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * In debug builds messages go to logcat; otherwise they go to the file logger if one was
     * supplied, and are dropped if not.
     */
    private void log(String msg) {
        if (RnConfigs.DEBUG) {
            Log.d("RNContainer_host", msg);
        } else {
            if (RnConfigs.mLogToFile != null) {
                RnConfigs.mLogToFile.logd("ReactNativeContainer", "RNContainer_host", msg);
            }
        }
    }
}
