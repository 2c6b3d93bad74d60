/*
 * Supplies IM login tokens to the IM SDK when it asks for them: onFetch forwards the SDK's request
 * body to IMService.getImToken and relays the outcome to the SDK's EIMAuthResultCallback. A
 * successful IMLoginResponse becomes an EIMAuthToken made of the login token and refresh token,
 * while any other completion or a call error is reported through onFail.
 */
package me.ele.saas.retail.im.login;

import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.limoo.IFetchToken;
import me.ele.im.limoo.network.RequestTokenBody;
import me.ele.saas.retail.mtop.callback.MtopDataCallbackV2;
import me.ele.saas.retail.service.IMService;
import me.ele.saas.retail.utils.LogUtils;

import mtopsdk.mtop.domain.MtopResponse;

public class FetchTokenCallback implements IFetchToken {

    private static final String logTag = "IM_" + FetchTokenCallback.class.getSimpleName();

    @Override
    public void onFetch(final String userId, final RequestTokenBody body, final EIMAuthResultCallback eimAuthResultCallback) {
        // The userId argument is not used; only body goes into the token request.
        IMService.getImToken(body, new MtopDataCallbackV2<IMLoginResponse>() {
            @Override
            public void onRequestComplete(String apiName, String version, IMLoginResponse response) {
                // Only a response whose code is "SUCCESS" reaches onSuccess. A null or other
                // response is reported to the SDK callback through onFail.
                if (response != null && response.isSuccess()) {
                    eimAuthResultCallback.onSuccess(new EIMAuthToken(response.imPaaS2LoginToken, response.imPaaS2LoginRefreshToken));
                    LogUtils.d(logTag, "getImToken success: %s", response.imPaaS2LoginToken);
                } else {
                    // -1 marks a call that completed without a usable token, which keeps it apart
                    // from the HTTP codes passed on call errors.
                    eimAuthResultCallback.onFail(-1, "getImToken returned no valid token");
                    LogUtils.d(logTag, "getImToken returned no valid token");
                }
            }

            @Override
            public void onCallError(int httpCode, MtopResponse mtopResponse, String errorMsg, Object returnValue) {
                super.onCallError(httpCode, mtopResponse, errorMsg, returnValue);

                // The HTTP status becomes the failure code, so the SDK receives it together with
                // the error message.
                eimAuthResultCallback.onFail(httpCode, errorMsg);
                LogUtils.d(logTag, "getImToken error: %s", errorMsg);
            }
        });
    }

}
