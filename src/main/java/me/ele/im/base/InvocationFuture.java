package me.ele.im.base;

/**
 * Pending result of an IM call; the result is handed to the callback set here.
 */
public interface InvocationFuture<T> {
    void setCallback(EIMRequestCallback<T> callback);
}
