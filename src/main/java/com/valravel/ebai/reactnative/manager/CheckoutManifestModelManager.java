/*
 * Resolves the bundle manifest to use for an environment key and caches one result per key for the
 * life of the process. On a cache miss it first uses the manifest that PreloadBundleManager has
 * persisted. If none is persisted, it falls back to the manifest copied from the app assets by
 * CopyEmbeddedBundlesManager. It asks PreloadBundleManager to check the remote URL whenever
 * nothing is persisted or the persisted URL differs. The fallback waits for the asset copy to
 * finish, so callers must not be on the UI thread.
 */
package com.valravel.ebai.reactnative.manager;

import android.text.TextUtils;

import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;
import com.valravel.ebai.reactnative.utils.BundleHelper;

import java.util.HashMap;
import java.util.Map;

public class CheckoutManifestModelManager {

    /**
     * Keyed by env. Entries are never removed, so once an env is cached, later calls ignore a
     * different manifestUrl for it.
     */
    private Map<String, SavedManifestsModel.ExtBundleManifestModel> manifestCache = new HashMap<>();

    private CheckoutManifestModelManager() {
    }

    public static CheckoutManifestModelManager getInstance() {
        return InnerHolder.instance;
    }

    /**
     * shouldReturnLastVersion only affects a cache hit. On a miss, the persisted path already
     * stores the last version, while the embedded path stores the asset manifest as is.
     */
    public BundleManifestModel getManifestModel(String manifestUrl, String env, boolean shouldReturnLastVersion) {
        BundleManifestModel result = null;
        if (manifestCache.containsKey(env)) {
            BundleManifestModel cacheModel = manifestCache.get(env);
            if (shouldReturnLastVersion) {
                result = BundleHelper.getLastManifestsModel(cacheModel);
            } else {
                result = cacheModel;
            }
            return result;
        }
        // The same env string is used here for the persisted lookup and below as the asset
        // directory name for the embedded lookup.
        SavedManifestsModel.ExtBundleManifestModel persistedModel = PreloadBundleManager.getInstance().getSavedManifest(env);
        if (persistedModel != null) {
            // A changed URL only triggers an update check; the existing persisted manifest is
            // still what this call returns.
            if (!TextUtils.equals(persistedModel.manifestUrl, manifestUrl)) {
                PreloadBundleManager.getInstance().checkAndUpdateBundle(manifestUrl);
            }

            BundleManifestModel lastManifest = BundleHelper.getLastManifestsModel(persistedModel);
            // Caches a new wrapper holding the last version and the requested URL, not the
            // persisted object itself.
            SavedManifestsModel.ExtBundleManifestModel ext = new SavedManifestsModel.ExtBundleManifestModel();
            ext.manifestUrl = manifestUrl;
            ext.copyField(lastManifest);
            manifestCache.put(env, ext);
            result = ext;
        } else {
            PreloadBundleManager.getInstance().checkAndUpdateBundle(manifestUrl);
            // Blocks until the asset copy has finished so the embedded map is filled. The cached
            // wrapper here gets no manifestUrl.
            CopyEmbeddedBundlesManager.getInstance().checkInitState();
            CopyEmbeddedBundlesManager manager = CopyEmbeddedBundlesManager.getInstance();
            BundleManifestModel embeddedManifest = manager.getBundleManifest(env);
            SavedManifestsModel.ExtBundleManifestModel embeddedExt = new SavedManifestsModel.ExtBundleManifestModel();
            embeddedExt.copyField(embeddedManifest);
            manifestCache.put(env, embeddedExt);
            result = embeddedExt;
        }

        return result;
    }

    static class InnerHolder {
        private static final CheckoutManifestModelManager instance = new CheckoutManifestModelManager();
    }
}
