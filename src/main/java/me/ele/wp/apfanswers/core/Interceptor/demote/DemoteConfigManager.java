/*
 * Keeps the demote config as a process-wide static cache, stored in SharedPreferences as JSON.
 * getConfig loads it on first use, saveConfig replaces both the cache and the stored copy, and
 * getConfigVersion reads the version through the same cache.
 */
package me.ele.wp.apfanswers.core.Interceptor.demote;

import android.text.TextUtils;

import com.google.gson.Gson;

import me.ele.util.SharedPreferencesUtils;
import me.ele.wp.apfanswers.response.DemoteConfig;

public class DemoteConfigManager {
    private static final String CONFIG_KEY = "answers_demoteconfig";

    private static DemoteConfig cachedConfig;

    /**
     * Set false once an empty stored value is seen, so later getConfig calls skip the preferences
     * read until saveConfig sets it true again.
     */
    private static boolean loadable = true;

    public static DemoteConfig getConfig() {
        if (cachedConfig == null && loadable) {
            String configValue = SharedPreferencesUtils.getString(CONFIG_KEY, "");
            if (!TextUtils.isEmpty(configValue)) {
                cachedConfig = new Gson().fromJson(configValue, DemoteConfig.class);
            } else {
                loadable = false;
            }
        }
        return cachedConfig;
    }

    public static synchronized void saveConfig(DemoteConfig data) {
        cachedConfig = data;
        SharedPreferencesUtils.putString(CONFIG_KEY, new Gson().toJson(cachedConfig));
        loadable = true;
    }

    public static int getConfigVersion() {
        if (cachedConfig == null) {
            getConfig();
        }
        if (cachedConfig != null) {
            return cachedConfig.getConfigVersion();
        } else {
            return 0;
        }
    }
}
