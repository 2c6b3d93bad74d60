package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

/**
 * Opens a native page of the host app for a Flutter page's url.
 */
public interface NativeRouterWrapper {
    /**
     * No result reaches the caller.
     */
    void dispatch(String url);
}
