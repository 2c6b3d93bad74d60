/*
 * Picks which manifest to use for a bundle and, in debug builds, lets a configured provider
 * replace manifest text. getLastManifestsModel compares a freshly fetched manifest with the one
 * PreloadBundleManager saved and keeps the higher version. When the saved one wins, the host built
 * for the fetched one is removed. getNewManifestContent records which keys were overridden in a
 * static map, and isModifyManifestContent reads that map.
 */
package com.valravel.ebai.reactnative.utils;

import android.text.TextUtils;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.container.ReactNativeHostManager;
import com.valravel.ebai.reactnative.manager.DownloadBundleManager;
import com.valravel.ebai.reactnative.manager.PreloadBundleManager;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;

import java.util.HashMap;
import java.util.Map;

public class BundleHelper {

    /**
     * Static, not thread-safe map from manifest key to true, filled only while overrides are
     * active; a key is present only while its override is in effect.
     */
    private static final Map<String, Boolean> modifiedManifests = new HashMap<>();

    /**
     * 对新manifest和本地缓存的manifest进行比较，较新的版本返回使用。
     * @param manifestModel 新配置
     * @return 对比本地缓存的配置，返回新的版本
     */
    public static BundleManifestModel getLastManifestsModel(BundleManifestModel manifestModel) {
        // Null in gives null out. Without a saved model the fetched model is returned unchanged,
        // and any exception while reading the saved model also falls back to the fetched model.
        if(manifestModel == null){
            return null;
        }
        BundleManifestModel remoteManifestModel = manifestModel;
        try {
            BundleManifestModel localManifestModel = PreloadBundleManager.getInstance().getSavedManifest(remoteManifestModel.bundleName);
            // The saved model replaces the fetched one only when compareVersion reports it as
            // strictly greater, so equal versions keep the fetched model.
            if (localManifestModel != null
                    && DownloadBundleManager.getInstance().compareVersion(localManifestModel.version, remoteManifestModel.version) > 0) {
                manifestModel = localManifestModel;
            }
            // This is a reference comparison, so it is true only when the saved model was swapped
            // in above; in that case the host keyed by the fetched model is dropped.
            if (manifestModel != remoteManifestModel) {
                ReactNativeHostManager.getInstance().removeReactNativeHost(remoteManifestModel);
            }
        } catch (Exception e) {
            // 读取缓存异常时回退到请求的配置
            return remoteManifestModel;
        }
        return manifestModel;
    }

    /**
     * In release builds, or when no provider is set, the original text is returned and
     * modifiedManifests is not touched.
     */
    public static String getNewManifestContent(String key, String originManifest) {
        if (!RnConfigs.DEBUG) {
            return originManifest;
        }
        if (RnConfigs.mManifestProvider == null) {
            return originManifest;
        }
        String newManifest = RnConfigs.mManifestProvider.getManifest(key, originManifest);
        // A null or whitespace-only override counts as no override. The key's flag is cleared, so
        // a key overridden earlier stops being reported as modified.
        if (newManifest != null && !TextUtils.isEmpty(newManifest.trim())) {
            modifiedManifests.put(key, true);
            return newManifest;
        } else {
            modifiedManifests.remove(key);
            return originManifest;
        }
    }


    /**
     * Always false outside debug builds, even if the map still holds keys from earlier.
     */
    public static boolean isModifyManifestContent(String key) {
        if (RnConfigs.DEBUG) {
            return Boolean.TRUE.equals(modifiedManifests.get(key));
        }
        return false;
    }
}
