/*
 * Holds one request callback for a request and does not support aborting it.
 */
package me.ele.im.base;

public class EIMFutureTask<T> implements AbortableFuture<T> {
    private volatile EIMRequestCallback<T> callback;

    /**
     * Always returns false and cancels nothing.
     */
    @Override
    public boolean abort() {
        return false;
    }

    @Override
    public void setCallback(EIMRequestCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * On the first call with no callback set, installs a do-nothing callback, so callers can
     * invoke the result without a null check. A later setCallback replaces it.
     */
    public EIMRequestCallback<T> getCallback() {
        if (callback == null) {
            callback = new EIMRequestCallback<T>() {
                @Override
                public void onSuccess(T result) {
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                }
            };
        }
        return callback;
    }
}
