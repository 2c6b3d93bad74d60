package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Sends the Flutter pages' gateway requests through the host app's network layer.
 */
public interface NativeMTOPWrapperForFlutter {
    /**
     * Unlike MTOPHostApi, this takes the SDK's own MtopRequest and answers through a listener.
     */
    void startMTOPRequest(MtopRequest request, NativeMTOPWrapperForFlutterListener listener);
}
