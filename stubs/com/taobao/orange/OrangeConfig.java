// Stand-in for the Orange remote-config client (config service, not fetched here): keeps the
// configuration of each namespace on this device; an update (updateConfigs) is stored and handed
// to the namespace's listeners. With no update every read gives the caller's default.
package com.taobao.orange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig sInstance = new OrangeConfig();

    private final Map<String, Map<String, String>> mConfigs = new ConcurrentHashMap<>();
    private final Map<String, List<OConfigListener>> mListeners = new ConcurrentHashMap<>();

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> configs = mConfigs.get(namespace);
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> configs = mConfigs.get(namespace);
        return configs == null ? null : new HashMap<>(configs);
    }

    public void registerListener(String[] namespaces, OConfigListener listener) {
        for (String namespace : namespaces) {
            List<OConfigListener> list = mListeners.get(namespace);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mListeners.put(namespace, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        registerListener(namespaces, listener);
    }

    public void unregisterListener(String[] namespaces, OConfigListener listener) {
        for (String namespace : namespaces) {
            List<OConfigListener> list = mListeners.get(namespace);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** A configuration update for a namespace: stored, then handed to its listeners. */
    public void updateConfigs(String namespace, Map<String, String> configs) {
        mConfigs.put(namespace, new HashMap<>(configs));
        List<OConfigListener> list = mListeners.get(namespace);
        if (list != null) {
            Map<String, String> args = new HashMap<>();
            args.put("configVersion", String.valueOf(System.currentTimeMillis()));
            for (OConfigListener listener : list) {
                listener.onConfigUpdate(namespace, args);
            }
        }
    }

}
