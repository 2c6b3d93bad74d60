/*
 * One log record whose text is built on first request and cached. Structured records render their
 * fields as a JSON object, while plain records use ext as the message itself.
 */
package com.taobao.android.riverlogger;

import org.json.JSONException;
import org.json.JSONStringer;

public class RVLInfo {

    public String event;
    public String errorCode;
    public String errorMsg;
    public String traceId;
    public String parentId;
    public long timestamp;
    public String ext; // structured => JSON, plain => message

    public RVLLevel level;
    public String module;
    private String message;
    public boolean isStructured;

    /**
     * The first call builds and caches the text; if JSON writing throws, the cache stays null and
     * the next call tries again.
     */
    public String getMessage() {
        // structured: {"event":"","id":"","parentId":"","time":0,...,"ext":{}}
        // plain     : message
        if (message == null) {
            if (isStructured) {
                try {
                    JSONStringer stringer = new JSONStringer().object();
                    if (event != null) {
                        stringer.key("event").value(event);
                    }
                    if (traceId != null) {
                        stringer.key("id").value(traceId);
                    }
                    if (parentId != null) {
                        stringer.key("parentId").value(parentId);
                    }
                    stringer.key("time").value(timestamp);
                    if (errorCode != null) {
                        stringer.key("errorCode").value(errorCode);
                    }
                    if (errorMsg != null) {
                        stringer.key("errorMsg").value(errorMsg);
                    }
                    // When ext is present, the still-open object text is joined by hand so that
                    // ext's already-serialized JSON is embedded raw. The time key is always
                    // written before it, so the leading comma is valid. For example, event "load",
                    // time 5 and ext {"a":1} give {"event":"load","time":5,"ext":{"a":1}}.
                    if (ext == null) {
                        stringer.endObject();
                        message = stringer.toString();
                    } else {
                        message = stringer.toString() + ",\"ext\":" + ext + "}";
                    }
                } catch (JSONException ignored) {}
            } else {
                message = ext;
            }
        }
        return message;
    }

    /**
     * Records start out plain, stamped with the current wall-clock time in milliseconds.
     */
    RVLInfo(RVLLevel level, String module) {
        this.level = level;
        this.module = module;
        this.timestamp = System.currentTimeMillis();
        this.isStructured = false;
    }
}
