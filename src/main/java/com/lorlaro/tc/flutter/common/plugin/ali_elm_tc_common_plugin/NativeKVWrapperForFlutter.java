/*
 * Key-value reads the host app supplies for KVHostApiImpl, each taking a fallback default.
 */
package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

public interface NativeKVWrapperForFlutter {
    String getStringKeyValue(String key, String defaultValue);
    boolean getBoolKeyValue(String key, boolean defaultValue);
}
