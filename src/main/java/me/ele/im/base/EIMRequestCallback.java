package me.ele.im.base;

/**
 * Result of an asynchronous IM request: onSuccess with the result, or onFailed with an error code
 * and message.
 */
public interface EIMRequestCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);
}
