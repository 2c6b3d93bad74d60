package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import java.util.Map;

/**
 * The host app's page and click tracking, for Flutter pages.
 */
public interface NativeUTWrapper {
    /**
     * eventControl takes the arguments of UTHostApi.controlEvent in the same order.
     */
    void pageAppear(String pageName, String pageUrl, Map<String, String> params);

    void pageDisAppear(String pageName, String pageUrl, Map<String, String> params);

    void eventControl(String pageName, String controlName, String eventId, Map<String, String> params);
}
