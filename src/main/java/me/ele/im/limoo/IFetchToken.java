package me.ele.im.limoo;

import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.limoo.network.RequestTokenBody;

/** The host app fetches the IM token for a user and answers through the callback. */
public interface IFetchToken {
    /**
     * onFetch returns nothing; the token, or the failure, is reported through the callback.
     */
    void onFetch(String userId, RequestTokenBody body, EIMAuthResultCallback callback);
}
