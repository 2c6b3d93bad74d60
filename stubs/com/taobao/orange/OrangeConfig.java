// Stand-in for the Orange remote-config client (config service, not fetched here): no config is
// pushed to this machine, so every read gives the caller's default and listeners are only kept.
package com.taobao.orange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final List<OConfigListener> listeners = new ArrayList<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        return null;
    }

    public synchronized void registerListener(String[] namespaces, OConfigListener listener) {
        listeners.add(listener);
    }
}
