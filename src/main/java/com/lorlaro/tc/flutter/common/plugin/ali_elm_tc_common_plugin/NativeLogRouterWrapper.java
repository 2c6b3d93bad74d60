package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import java.util.Map;

/**
 * The host app's route logging, for Flutter pages.
 */
public interface NativeLogRouterWrapper {
    /**
     * Takes the arguments of LogRouterHostApi.logRouterEvent in the same order, but has no result
     * callback.
     */
    void logRouterEvent(String eventId, String pageName, Map<String, String> params);
}
