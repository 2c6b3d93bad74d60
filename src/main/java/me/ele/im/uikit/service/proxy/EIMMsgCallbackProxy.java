/*
 * Wraps a message-click callback so that a click is first offered to the router taken from
 * EIMServiceProvider. The wrapped callback only gets the click when the router does not consume
 * it. The router is read once, in the constructor, while the wrapped callback can be swapped later
 * through setCallback.
 */
package me.ele.im.uikit.service.proxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.service.router.EIMRouterHandler;

/**
 * 优先处理 eim 的 action ，然后处理 三方的 action
 */
public class EIMMsgCallbackProxy implements EIMMsgCallback {

    private EIMMsgCallback mCallback;
    private EIMRouterHandler mRouterHandler;

    public EIMMsgCallbackProxy(EIMMsgCallback callback) {
        mCallback = callback;
        mRouterHandler = EIMServiceProvider.getInstance().getEIMRouter();
    }

    /**
     * The router only sees the value under the "url" key. A missing router, a null map, an empty
     * url or a route that returns false all fall through to the wrapped callback, if one is set.
     */
    @Override
    public void onMsgClick(Context context, int conversationType, Map<String, String> msgValue) {
        boolean isConsumed = false;
        if (mRouterHandler != null) {
            if (msgValue != null) {
                String actionUrl = msgValue.get("url");
                if (!TextUtils.isEmpty(actionUrl)) {
                    isConsumed = mRouterHandler.route(context, actionUrl);
                }
            }
        }
        if (!isConsumed) {
            if (mCallback != null) {
                mCallback.onMsgClick(context, conversationType, msgValue);
            }
        }
    }

    public void setCallback(EIMMsgCallback callback) {
        mCallback = callback;
    }
}
