package me.ele.saas.retail.router.arouter.provider;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativeMTOPWrapperForFlutter;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativeMTOPWrapperForFlutterListener;

import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the Flutter pages' gateway requests through MtopManager, with the app's common headers.
 */
public class FlutterMtopWrapper implements NativeMTOPWrapperForFlutter {

    @Override
    public void startMTOPRequest(MtopRequest request, NativeMTOPWrapperForFlutterListener listener) {
        // Each gateway callback reaches the listener as onSuccess or onError. Cached answers are
        // never passed on.
        MtopManager.requestMtopForFlutter(request, new MtopJsonCallback() {
            @Override
            public void onCallSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, String mtopContent, Object extraData) {
                // Only the raw response is handed to Flutter. The parsed BaseOutDo and the content
                // string are not.
                listener.onSuccess(mtopResponse);
            }

            @Override
            public void onCallError(int statusCode, MtopResponse mtopResponse, String mtopContent, Object extraData) {
                // As for the React Native pages: the app's own handling (expired login, alerts)
                // first, then the page gets the response.
                super.onCallError(statusCode, mtopResponse, mtopContent, extraData);
                listener.onError(mtopResponse);
            }

            // A cache event does not complete the Flutter request.
            @Override
            public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object extraData) {
                // ignored
            }
        });
    }
}
