package me.ele.im.base.user;

/**
 * Asked by the SDK for an IM token of the given user; the answer goes to the result callback.
 */
public interface EIMAuthTokenCallback {
    void obtainAuthToken(EIMUserId userId, EIMAuthResultCallback callback);
}
