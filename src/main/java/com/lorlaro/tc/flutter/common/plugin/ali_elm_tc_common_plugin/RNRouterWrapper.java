package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

/**
 * Opens a React Native page of the host app for a Flutter page's url, with a result.
 */
public interface RNRouterWrapper {
    /**
     * requestCode tells apart the results of pages opened this way.
     */
    void dispatch(String url, int requestCode);
}
