package com.alibaba.aes;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request monitor base object
 *
 */
public class NetworkStat {
    /**
     * Request URL
     */
    private String url;

    public static final String RTYPE_MTOP = "mtop";
    /**
     * Type of request, network route
     */
    private String rtype;
    /**
     * Request HTTP Method  GET/POST/...
     */
    public String method;

    /**
     * HTTP Header
     */
    public String headers;
    /**
     * Request Params
     */
    public String params;
    /**
     * success?
     */
    private boolean success;
    /**
     * SDK Status
     */
    private String status;
    /**
     * Result code
     */
    public String code;
    /**
     * message
     */
    public String msg;
    /**
     * trace ID
     */
    public String traceId;
    /**
     * response's body
     */
    public String body;

    /**
     * Request Duration
     */

    private String duration;

    public String response;

    /**
     * Use params as main construct
     * @param url Request URL
     * @param success Is succeed?
     * @param status  SDK Status
     * @param duration  Request Duration
     * @param rtype  Network type, e.g. mtop
     */
    public NetworkStat(String url, boolean success, String status, String duration, String rtype) {
        this.url = url;
        this.success = success;
        this.status = status;
        this.duration = duration;
        this.rtype = rtype;
    }

    /**
     * Optional fields are left out when null or empty. url, status, duration, rtype and method are
     * always present, even when null.
     */
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap();
        params.put("url", url);
        params.put("success", String.valueOf(success));
        if (!TextUtils.isEmpty(msg)) {
            params.put("msg", msg);
        }
        params.put("status", status);

        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }

        params.put("duration", duration);

        if (!TextUtils.isEmpty(traceId)) {
            params.put("trace_id", traceId);
        }

        if (!TextUtils.isEmpty(this.params)) {
            params.put("params", this.params);
        }
        if (!TextUtils.isEmpty(headers)) {
            params.put("headers", headers);
        }

        // method is never set in the constructor, so it is null unless assigned directly.
        params.put("rtype", rtype);
        params.put("method", method);
        if (!TextUtils.isEmpty(body)) {
            params.put("body", body);
        }
        // Always "api", which marks these entries as network monitoring.
        params.put("type", "api");
        return params;
    }

    /**
     * MTOP REQUEST MONITOR
     */
    public static class MtopStat extends NetworkStat {

        /**
         * Fixes rtype to "mtop"; method and the other optional fields still have to be set by the
         * caller.
         */
        public MtopStat(String url, boolean success, String status, String duration) {
            super(url, success, status, duration, RTYPE_MTOP);
        }
    }
}
