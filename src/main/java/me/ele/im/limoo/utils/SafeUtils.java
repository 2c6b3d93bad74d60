/*
 * Returns the map's value for key. It falls back to defaultValue when CollectionUtils judges the
 * map empty, when the key is absent, or when the stored value is null.
 */
package me.ele.im.limoo.utils;

import java.util.Map;

import me.ele.im.base.utils.CollectionUtils;

/**
 * 一些安全处理，防止空指针等导致的crash
 */

public class SafeUtils {

    public static Object getMapValue(Map map, String key) {
        return getMapValue(map, key, null);
    }

    public static Object getMapValue(Map map, String key, Object defaultValue) {
        if (CollectionUtils.isNotEmpty(map) && map.containsKey(key)) {
            Object obj = map.get(key);
            return null != obj ? obj : defaultValue;
        }
        return defaultValue;
    }

}
