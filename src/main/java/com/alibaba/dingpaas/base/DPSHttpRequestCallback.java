package com.alibaba.dingpaas.base;

/**
 * 引擎的 HTTP 请求交给业务方
 */
public interface DPSHttpRequestCallback {
    /**
     * The receiver sends the request itself and reports the outcome through callback.
     */
    void onRequest(DPSGaeaHttpRequest request, DPSHttpSendRequestCallback callback);

}
