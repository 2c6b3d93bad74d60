/*
 * Describes an outgoing HTTP request as a url, a method, raw payload bytes and a
 * DPSGaeaHttpHeader; DPSHttpSendRequestCallback.onSuccess receives it alongside the response.
 */
package com.alibaba.dingpaas.base;

/**
 * GAEA http 请求对象
 */
public final class DPSGaeaHttpRequest {
    public String url;
    public String method;
    public byte[] payload;
    public DPSGaeaHttpHeader header;

    public DPSGaeaHttpRequest(
            String url,
            String method,
            byte[] payload,
            DPSGaeaHttpHeader header) {
        this.url = url;
        this.method = method;
        this.payload = payload;
        this.header = header;
    }

    public DPSGaeaHttpRequest() {}

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getPayload() {
        return payload;
    }

    public DPSGaeaHttpHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        // payload is concatenated as a byte array, so toString shows the array's type and identity
        // hash, not its bytes.
        return "DPSGaeaHttpRequest{" +
            "url=" + url +
            "," + "method=" + method +
            "," + "payload=" + payload +
            "," + "header=" + header +
        "}";
    }
}
