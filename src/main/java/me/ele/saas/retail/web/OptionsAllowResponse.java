package me.ele.saas.retail.web;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a cross-origin preflight (OPTIONS) request for a configured domain, allowing the page's
 * origin to make the request.
 */
public class OptionsAllowResponse {

    /**
     * Credentials are allowed, so the caller's origin is echoed back; browsers reject "*" as the
     * allowed origin when credentials are allowed.
     */
    public static WebResourceResponse build(String origin, WebResourceRequest request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", origin);
        headers.put("Access-Control-Allow-Credentials", "true");
        headers.put("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        // Echoes the headers the preflight asked for. With no header map, or no such header, "*"
        // is sent instead.
        String requestHeaders = request.getRequestHeaders() == null ? null
                : request.getRequestHeaders().get("Access-Control-Request-Headers");
        headers.put("Access-Control-Allow-Headers", requestHeaders == null ? "*" : requestHeaders);
        // Browsers may reuse this preflight answer for 3600 seconds (one hour) before asking
        // again.
        headers.put("Access-Control-Max-Age", "3600");
        // Only the headers matter to a preflight, so the body is empty.
        return new WebResourceResponse("text/plain", "UTF-8", 200, "OK", headers,
                new ByteArrayInputStream(new byte[0]));
    }
}
