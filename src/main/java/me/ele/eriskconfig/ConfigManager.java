/*
 * Process-wide registry, created lazily on the first getInstance call, that maps each appId to its
 * Config. Adding the same appId again replaces the earlier Config, and looking up an unknown appId
 * returns null.
 */
package me.ele.eriskconfig;

import java.util.HashMap;

public class ConfigManager {
    private static ConfigManager mConfigManager;
    private HashMap<String, Config> mapConfigs = new HashMap<>();

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager();
        }
        return mConfigManager;
    }

    public void addConfig(String appId, Config config) {
        mapConfigs.put(appId, config);
    }

    public boolean hashConfig(String appId) {
        return mapConfigs.containsKey(appId);
    }

    public Config getConfig(String appId) {
        return mapConfigs.get(appId);
    }

    public boolean isEmpty(){
        return mapConfigs.isEmpty();
    }
}
