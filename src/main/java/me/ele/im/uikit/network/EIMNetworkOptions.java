/*
 * Describes one HTTP request: its method, URL, multi-valued headers, body, response type and
 * timeout. The Builder collects these values, and createOptions adds the common headers from the
 * business params provider before calling the private constructor, which replaces a zero timeout
 * with the default.
 */
package me.ele.im.uikit.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.uikit.EIMServiceProvider;

public class EIMNetworkOptions {

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    /**
     * Used whenever the timeout is left at zero.
     */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /**
     * Source-only marker for the method strings. It enforces nothing, so any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface METHOD {
    }

    private String method;

    private String url;

    private Map<String, List<String>> headers;

    private String body;

    private Type type = Type.text;

    private int timeout = DEFAULT_TIMEOUT_MS;

    private EIMNetworkOptions(@METHOD String method, String url, Map<String, List<String>> headers, String body, Type type, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.type = type;
        // Only zero is replaced, so 0 becomes 3000 while -1 or 500 are kept as they are.
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT_MS : timeout;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        // A null body reads as "", so callers can write it without a null check.
        return body == null ? "" : body;
    }

    public Type getType() {
        return type;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "EIMNetworkOptions{" +
                "url=" + url +
                ",method=" + method +
                ",headers=" + headers +
                ",timeout=" + timeout +
                ",type=" + type +
                '}';
    }

    public static class Builder {

        private String method;
        private String url;
        /**
         * Each header name maps to a list, so one name can carry several values.
         */
        private Map<String, List<String>> headers = new HashMap<>();
        private String body;
        private Type type;
        private int timeout;

        public Builder() {
        }

        public Builder setMethod(@METHOD String method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder putHeader(String name, String value) {
            // Values accumulate, so putHeader("a", "1") followed by putHeader("a", "2") gives
            // a=[1, 2]. A null value is stored as an element.
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
            headers.put(name, values);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Matching is case-sensitive against the enum names, so "json" picks json, while "JSON",
         * null or any unknown name falls back to text.
         */
        public Builder setType(String type) {
            if (Type.json.name().equals(type)) {
                this.type = Type.json;
            } else if (Type.jsonp.name().equals(type)) {
                this.type = Type.jsonp;
            } else if (Type.base64.name().equals(type)) {
                this.type = Type.base64;
            } else if (Type.arraybuffer.name().equals(type)) {
                this.type = Type.arraybuffer;
            } else if (Type.form.name().equals(type)) {
                this.type = Type.form;
            } else {
                this.type = Type.text;
            }
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public EIMNetworkOptions createOptions() {
            // Common headers are appended after any the caller added, so a name set both ways
            // lists the caller's value first. Every call appends them again, so calling
            // createOptions twice on one builder duplicates them.
            EIMHeader eimHeader = EIMServiceProvider.getInstance().getBizParamsProvider().getCommonHttpHeader();
            if (eimHeader != null) {
                HashMap<String, String> headers = eimHeader.buildHeaderResult();
                if (headers != null) {
                    for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                        putHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The builder's own map is passed on, so later putHeader calls on this builder also
            // change the headers of the options already created.
            return new EIMNetworkOptions(method, url, headers, body, type, timeout);
        }
    }

    /**
     * These are the names matched by setType(String), and text is the fallback.
     */
    public enum Type {
        json,
        text,
        jsonp,
        base64,
        arraybuffer,
        form,
    }

}
