/*
 * Holds an HTTP result: a string code, a numeric status, a reason, the payload bytes, and separate
 * DPSGaeaHttpHeader objects for headers and trailers.
 */
package com.alibaba.dingpaas.base;

/**
 * GAEA http 结果对象
 */
public final class DPSGaeaHttpResponse {
    public String code;
    /**
     * Starts at 0 only with the no-argument constructor, so a zero status means it was either
     * never assigned or set to zero explicitly.
     */
    public int status = 0;
    public String reason;
    public byte[] payload;
    public DPSGaeaHttpHeader header;
    public DPSGaeaHttpHeader trailer;

    public DPSGaeaHttpResponse(
            String code,
            int status,
            String reason,
            byte[] payload,
            DPSGaeaHttpHeader header,
            DPSGaeaHttpHeader trailer) {
        this.code = code;
        this.status = status;
        this.reason = reason;
        this.payload = payload;
        this.header = header;
        this.trailer = trailer;
    }

    public DPSGaeaHttpResponse() {}

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getPayload() {
        return payload;
    }

    public DPSGaeaHttpHeader getHeader() {
        return header;
    }

    public DPSGaeaHttpHeader getTrailer() {
        return trailer;
    }

    @Override
    public String toString() {
        // As in the request type, payload prints as an array reference rather than its contents,
        // while header and trailer print their maps.
        return "DPSGaeaHttpResponse{" +
            "code=" + code +
            "," + "status=" + status +
            "," + "reason=" + reason +
            "," + "payload=" + payload +
            "," + "header=" + header +
            "," + "trailer=" + trailer +
        "}";
    }
}
