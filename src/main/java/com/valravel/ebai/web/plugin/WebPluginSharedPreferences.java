/*
 * Reads and writes plugin md5 values in the default SharedPreferences of the context given to
 * WebPluginManager.init, so init must run first. The combined md5 is kept under one fixed key.
 * Each plugin's md5 is kept under its id plus "_md5", for example "abc_md5". Missing values read
 * as "".
 */
package com.valravel.ebai.web.plugin;

import android.preference.PreferenceManager;

public class WebPluginSharedPreferences {
    private static final String WEB_PLUGIN_MD5 = "web_plugin_md5";

    public static void setAllPlugMd5(String md5) {
        PreferenceManager.getDefaultSharedPreferences(WebPluginManager.getInstance().getPluginContext()).edit().putString(WEB_PLUGIN_MD5, md5).commit();
    }

    public static String getAllPlugMd5() {
        return PreferenceManager.getDefaultSharedPreferences(WebPluginManager.getInstance().getPluginContext()).getString(WEB_PLUGIN_MD5, "");
    }

    public static void setPlugMd5(String pluginId, String md5) {
        PreferenceManager.getDefaultSharedPreferences(WebPluginManager.getInstance().getPluginContext()).edit().putString(pluginId + "_md5", md5).commit();
    }

    public static String getPlugMd5(String pluginId) {
        return PreferenceManager.getDefaultSharedPreferences(WebPluginManager.getInstance().getPluginContext()).getString(pluginId + "_md5", "");
    }
}
