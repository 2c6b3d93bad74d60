/*
 * Holds one process-wide key/value debug config and mirrors it into SharedPrefManager as JSON
 * under KEY_ENV_CONFIG. instance() sets eventType on the single shared object and returns it, so
 * every event type shares the same map.
 */
package com.calriria.debugger.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.data.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

public class DebugEvent {

    public static String PRE = "pre";
    public static String PRO = "pro";
    public static String KEY_ENV = "env";
    public static String KEY_ENV_CONFIG = "debug_env_config";
    public static String KEY_SSL_ENABLE = "ssl_enable";
    public static String KEY_FPS_ENABLE = "fps_enable";

    private Map<String, String> config = new HashMap<>();
    private static final DebugEvent sharedInstance = new DebugEvent();

    private DebugEvent() {
    }

    public static DebugEvent instance(DebugEventType type) {
        sharedInstance.eventType = type;
        return sharedInstance;
    }

    public DebugEventType eventType;

    /**
     * Each put re-serialises and stores the whole map. Stored values are not loaded first, so a
     * put before any getConfig in a new process saves only the keys held in memory.
     */
    public void putConfig(String key, String value) {
        if (config == null) {
            config = new HashMap<>();
        }

        config.put(key, value);

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance();
        String strJson = JSON.toJSONString(config);
        sharedPrefManager.putString(KEY_ENV_CONFIG, strJson);
    }

    /**
     * Reads preferences only while the map is empty; if nothing is stored, the empty map is
     * returned.
     */
    public Map<String, String> getConfig() {
        if (config.size() > 0) {
            return config;
        }

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance();
        String cfg = sharedPrefManager.getString(KEY_ENV_CONFIG);
        if (!TextUtils.isEmpty(cfg)) {
            config = JSON.parseObject(cfg, Map.class);
        }
        return config;
    }
}
