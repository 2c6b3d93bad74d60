package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer of a gateway request made for a Flutter page.
 */
public interface NativeMTOPWrapperForFlutterListener {
    /**
     * Both outcomes carry the whole MtopResponse: onError gets the response too, not an exception.
     */
    void onSuccess(MtopResponse mtopResponse);

    void onError(MtopResponse mtopResponse);
}
