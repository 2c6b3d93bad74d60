/*
 * Defines the two outcomes of a background HTTP send: onSuccess receives the request with its
 * response, and onFailure receives a DPSGaeaHttpErrorResult. A private CppProxy subclass forwards
 * both callbacks to native code using its nativeRef handle. It frees that handle at most once,
 * through the same flag-and-finalizer scheme as the engine proxy.
 */
package com.alibaba.dingpaas.base;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台 http 请求发送请求回调
 */
public abstract class DPSHttpSendRequestCallback {
    /** sendRequest 成功时回调 */
    public abstract void onSuccess(DPSGaeaHttpRequest httpRequest, DPSGaeaHttpResponse httpResponse);

    /**
     * Failure path; receives a single error object instead of a request and response pair.
     */
    public abstract void onFailure(DPSGaeaHttpErrorResult error);

    private static final class CppProxy extends DPSHttpSendRequestCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        // Frees the native peer at most once.
        public void djinniPrivateDestroy()
        {
            // getAndSet flips the flag and returns its old value, so a finalize after an explicit
            // destroy does not free the peer twice.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void onSuccess(DPSGaeaHttpRequest httpRequest, DPSGaeaHttpResponse httpResponse)
        {
            onSuccessNative(this.nativeRef, httpRequest, httpResponse);
        }
        private native void onSuccessNative(long _nativeRef, DPSGaeaHttpRequest httpRequest, DPSGaeaHttpResponse httpResponse);

        @Override
        public void onFailure(DPSGaeaHttpErrorResult error)
        {
            onFailureNative(this.nativeRef, error);
        }
        private native void onFailureNative(long _nativeRef, DPSGaeaHttpErrorResult error);

        private native void nativeDestroy(long nativeRef);
    }
}
