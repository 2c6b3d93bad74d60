package me.ele.im.base.user;

/**
 * Answer to a token request.
 */
public interface EIMAuthResultCallback {
    void onStart(long startTime);

    void onSuccess(EIMAuthToken authToken);

    void onFail(int code, String msg);
}
