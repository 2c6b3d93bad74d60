/*
 * Keeps downloaded bundle manifests current and records them in SharedPreferences.
 * preloadManifests walks every configured manifest URL and hands each to checkAndUpdateBundle,
 * which asks DownloadBundleManager to check and download the bundle. On success, the callback
 * merges the new manifest into the JSON stored under "bundle_manifest", keyed by bundle name, and
 * reports status 1. On failure it reports status 0. Either way it clears DownloadBundleManager's
 * state for that URL. getSavedManifest reads the same JSON back, so other managers can find a
 * bundle saved on an earlier run.
 */
package com.valravel.ebai.reactnative.manager;

import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;
import com.valravel.ebai.reactnative.utils.ReportLogUtil;
import com.valravel.ebai.reactnative.utils.SharePreferenceUtils;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 预加载 bundle 的管理类。
 *
 * 作用:遍历 RnConfigs.mEmbedBundleManifestMap 中的 manifest,后台拉取 / 更新本地 bundle,
 * 并把下载成功的 manifest 信息保存到 SharedPreferences。
 *
 * 触发时机:
 * - UpdateCachedBundlesManager.onApplicationCreate / onAppForeground：
 *   过 delay 后周期性调用 preloadManifests（20 分钟默认间隔）
 */
public class PreloadBundleManager {

    /**
     * Shared by the download callback, which writes the stored JSON, and by getSavedManifest,
     * which parses it.
     */
    private Gson gson;

    private final String logTag = "RNContainer_preload";

    private PreloadBundleManager() {
        this.gson = new Gson();
    }

    public static PreloadBundleManager getInstance(){
        return InnerHolder.instance;
    }

    public void checkAndUpdateBundle(String manifestUrl){
        try {
            // An existing entry for this URL in DownloadBundleManager's map makes the call a
            // no-op, so repeated preload passes do not start a second check for the same manifest.
            if (DownloadBundleManager.getInstance().getBundleResMap().containsKey(manifestUrl)) {
                return;
            }
            // Captured here so the callback can report totalTime, the milliseconds from starting
            // the check to its success.
            long checkStartTime = System.currentTimeMillis();
            DownloadBundleManager.getInstance().checkBundleReady(manifestUrl, new DownloadBundleCallback() {
                @Override
                public void onDownloadSuccess(BundleManifestModel manifestModel) {
                    if(manifestModel != null){
                        SavedManifestsModel spInfo = null;
                        // Read-modify-write of the whole stored map: the new entry is added to
                        // whatever earlier runs saved rather than replacing it.
                        String manifestInfoStr = SharePreferenceUtils.getInstance().getString("bundle_manifest");
                        if(!TextUtils.isEmpty(manifestInfoStr)){
                            spInfo = gson.fromJson(manifestInfoStr, SavedManifestsModel.class);
                        }
                        if(spInfo == null){
                            spInfo = new SavedManifestsModel();
                        }
                        if(spInfo.manifestsMap == null){
                            spInfo.manifestsMap = new HashMap<>();
                        }

                        SavedManifestsModel.ExtBundleManifestModel infoItem = new SavedManifestsModel.ExtBundleManifestModel();
                        infoItem.copyField(manifestModel);
                        infoItem.manifestUrl = manifestUrl;
                        // Keyed by bundleName, so a newer manifest for the same bundle overwrites
                        // the older entry; the manifest URL is kept inside the entry.
                        spInfo.manifestsMap.put(manifestModel.bundleName, infoItem);
                        SharePreferenceUtils.getInstance().putString("bundle_manifest", gson.toJson(spInfo));
                    }

                    try{
                        HashMap<String, Object> extInfo = new HashMap<>();
                        extInfo.put("totalTime", System.currentTimeMillis() - checkStartTime);
                        extInfo.put("manifest", manifestUrl);
                        if(manifestModel != null){
                            extInfo.putAll(manifestModel.getContent());
                        }
                        // The first argument is the status, 1 here and 0 in onDownloadFailed.
                        ReportLogUtil.reportEmbeddedBundleUpdateStatus(1L, extInfo);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Cleared only after saving and reporting, so the URL counts as busy until the
                    // success path has finished.
                    DownloadBundleManager.getInstance().removeBundleResState(manifestUrl);
                }

                @Override
                public void onDownloadFailed(DownloadBundleCallback.ErrorInfo errInfo, BundleManifestModel manifestModel) {
                    // Cleared before reporting, so a later preload pass can retry this URL.
                    DownloadBundleManager.getInstance().removeBundleResState(manifestUrl);
                    // No report is sent when the failure carries no ErrorInfo.
                    if(errInfo != null){
                        HashMap extInfo = new HashMap<>(errInfo.getContent());
                        extInfo.put("manifest", manifestUrl);
                        if(manifestModel != null){
                            extInfo.putAll(manifestModel.getContent());
                        }
                        ReportLogUtil.reportEmbeddedBundleUpdateStatus(0L, extInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON again on every call. Returns null when nothing has been saved yet or
     * the stored string is empty.
     */
    public SavedManifestsModel getSavedManifest() {
        String manifestInfoStr = SharePreferenceUtils.getInstance().getString("bundle_manifest");
        logDebug("sp bundle manifests: " + manifestInfoStr);
        if(!TextUtils.isEmpty(manifestInfoStr)){
            return gson.fromJson(manifestInfoStr, SavedManifestsModel.class);
        }
        return null;
    }

    /**
     * Returns null when nothing is saved, when the map is absent, or when no entry exists under
     * this bundle name.
     */
    public SavedManifestsModel.ExtBundleManifestModel getSavedManifest(String name){
        SavedManifestsModel spInfo = getSavedManifest();
        if(spInfo != null && spInfo.manifestsMap != null){
            return spInfo.manifestsMap.get(name);
        }
        return null;
    }

    public void preloadManifests(){
        // The try wraps the whole loop, so an exception from one entry also skips the entries
        // after it.
        try {
            if(RnConfigs.mEmbedBundleManifestMap != null){
                for(String key : RnConfigs.mEmbedBundleManifestMap.keySet()){
                    if(!TextUtils.isEmpty(key)){
                        String manifestPath = RnConfigs.mEmbedBundleManifestMap.get(key);
                        if(!TextUtils.isEmpty(manifestPath)){
                            checkAndUpdateBundle(manifestPath);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes to Logcat in DEBUG builds, otherwise to mLogToFile when it is set, and drops the
     * message when neither applies.
     */
    private void logDebug(String log){
        if(RnConfigs.DEBUG){
            Log.d(logTag, log);
        }else if(RnConfigs.mLogToFile != null){
            RnConfigs.mLogToFile.logd("ReactNativeContainer", this.logTag, log);
        }
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class.
     */
    static class InnerHolder {
        private static final PreloadBundleManager instance = new PreloadBundleManager();
    }

}
