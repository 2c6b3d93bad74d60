/*
 * Holds the saved manifests keyed in a map, where each entry extends the plain manifest with the
 * URL of the manifest it came from.
 */
package com.valravel.ebai.reactnative.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 与{@link com.valravel.ebai.reactnative.manager.PreloadBundleManager }中所保存的资源配置版本所对应
 */
public class SavedManifestsModel implements Serializable {

    /**
     * Map of saved manifests; each value also carries its source manifest URL in manifestUrl.
     */
    public HashMap<String, ExtBundleManifestModel> manifestsMap;

    public static class ExtBundleManifestModel extends BundleManifestModel {
        public String manifestUrl;//保存当前bundle对应的manifest的url地址

        /**
         * Copies all six inherited fields from the given model, but not manifestUrl, which the
         * caller must set on its own; prefetch is copied by reference, so both models share one
         * JsonObject.
         */
        public void copyField(BundleManifestModel model) {
            this.version = model.version;
            this.bundleName = model.bundleName;
            this.bundleUrl = model.bundleUrl;
            this.bundleMd5 = model.bundleMd5;
            this.minAppVersion = model.minAppVersion;
            this.prefetch = model.prefetch;
        }

        /**
         * Adds the manifest URL under "manifest" to the parent's four keys, so the map has five
         * entries, with a null value when manifestUrl is unset.
         */
        @Override
        public HashMap<String, Object> getContent() {
            HashMap<String, Object> content = super.getContent();
            content.put("manifest", manifestUrl);
            return content;
        }
    }
}
