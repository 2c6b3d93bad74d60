/*
 * Wraps one string-to-string map, stored by reference as given, that serves as request headers and
 * as response headers and trailers.
 */
package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 用于描述 header 或 trailer 的对象
 */
public final class DPSGaeaHttpHeader {
    public HashMap<String,String> headers;

    public DPSGaeaHttpHeader(
            HashMap<String,String> headers) {
        this.headers = headers;
    }

    public DPSGaeaHttpHeader() {}

    public HashMap<String,String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "DPSGaeaHttpHeader{" +
            "headers=" + headers +
        "}";
    }
}
