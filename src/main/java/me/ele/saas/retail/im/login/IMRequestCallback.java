/*
 * Adapts the SDK's string request callback to an IMLoginListener, starting IM event listening on
 * success before notifying the listener; a null listener is allowed.
 */
package me.ele.saas.retail.im.login;

import me.ele.im.base.EIMRequestCallback;
import me.ele.saas.retail.helper.IMHelper;
import me.ele.saas.retail.utils.LogUtils;

public class IMRequestCallback implements EIMRequestCallback<String> {

    private static final String logTag = "IM_" + IMRequestCallback.class.getSimpleName();

    private final IMLoginListener listener;

    public IMRequestCallback(IMLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.d(logTag, "IMRequestCallback success: %s", s);

        // Event listening starts even when no listener was given, and before any listener hears of
        // the success.
        IMHelper.listenEvent();

        if (listener != null) {

            listener.onSuccess(s);
        }
    }

    @Override
    public void onFailed(String s, String s1) {
        if (listener != null) {
            listener.onFailed(s, s1);
        }
    }
}
