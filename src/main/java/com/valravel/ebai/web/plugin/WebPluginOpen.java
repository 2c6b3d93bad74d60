/*
 * Turns a plugin-open URL into a local file URL for a plugin page, and can start a forced plugin
 * download. getPluginOpenUrl reads pluginId and pageName from the query and looks up the page file
 * in the plugin's config. It returns "" when any step fails or throws.
 */
package com.valravel.ebai.web.plugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valravel.ebai.web.model.WebPluginConfigModel;
import com.valravel.ebai.web.utils.WebPluginUtils;

public class WebPluginOpen {

    public static String getPluginOpenUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String pluginId = uri.getQueryParameter("pluginId");
            String pageName = uri.getQueryParameter("pageName");
            String query = uri.getQuery();
            if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(pageName)) {
                return "";
            }
            // Rejecting "..", "/" and "\" keeps the id to a single name inside the plugin
            // directory.
            if (pluginId.contains("..") || pluginId.contains("/") || pluginId.contains("\\")) {
                return "";
            }
            String pluginDir = WebPluginUtils.getPluginDir(pluginId);
            WebPluginConfigModel model = WebPluginUtils.getConfigModel(pluginDir);
            if (model == null || model.getPages() == null) {
                return "";
            }
            WebPluginConfigModel.Pages page = WebPluginUtils.getPageFile(pageName, model);
            if (page == null) {
                return "";
            }
            String fileName = page.getFile();
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            return "file://" + pluginDir + fileName + "?" + query;
        } catch (Exception e) {

        }
        return "";
    }

    public static boolean openPluginWithForceUpdate(Context context, String url, OnPluginForceUpdateListener listener) {
        Uri uri = Uri.parse(url);
        String pluginId = uri.getQueryParameter("pluginId");
        String downloadUrl = uri.getQueryParameter("downloadUrl");
        // Returns true only when a downloadUrl is present and has been handed to downloadPKG with
        // the listener. pluginId may still be null here.
        if (!TextUtils.isEmpty(downloadUrl)) {
            WebPluginUtils.downloadPKG(context, downloadUrl, pluginId, listener);
            return true;
        }
        return false;
    }


    public interface OnPluginForceUpdateListener {
        void onUpdateSuccess();

        void onUpdateFailure();
    }
}
