/*
 * Fluent builder that collects one structured log record and emits it once. Setters fill an
 * RVLInfo, append and appendExt stream key/value pairs into a JSONStringer object opened on first
 * use, and done closes that object into the record's ext field, logs the record and drops it.
 * After that, later calls to done do nothing, and finalization calls done for builders that were
 * never finished.
 */
package com.taobao.android.riverlogger;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RVLBuilder {

    private RVLInfo info;
    private JSONStringer stringer = null;

    /**
     * A level whose value is at or below Error's is replaced by Error, and a null module becomes
     * an empty string.
     */
    RVLBuilder(RVLLevel level, String module) {
        if (level.value <= RVLLevel.Error.value) {
            level = RVLLevel.Error;
        }
        info = new RVLInfo(level, module != null ? module : "");
        info.isStructured = true;
    }

    /**
     * Because done nulls the record, running it here after an explicit done does not log the
     * record a second time.
     */
    @Override
    protected void finalize() throws Throwable {
        done();
        super.finalize();
    }

    /**
     * Zero or negative values are ignored, which keeps the construction time.
     */
    public RVLBuilder timestamp(long timestamp) {
        if (timestamp > 0) {
            info.timestamp = timestamp;
        }
        return this;
    }

    public RVLBuilder level(RVLLevel level) {
        info.level = level;
        return this;
    }

    public RVLBuilder event(String event) {
        if (event != null && event.length() > 0) {
            info.event = event;
        }
        return this;
    }

    /**
     * The trace id is stored only together with a non-empty event; if the event is empty, both are
     * ignored.
     */
    public RVLBuilder event(String event, String traceId) {
        if (event != null && event.length() > 0) {
            info.event = event;
            if (traceId != null && traceId.length() > 0) {
                info.traceId = traceId;
            }
        }
        return this;
    }

    public RVLBuilder parentId(String parentId) {
        if (parentId != null && parentId.length() > 0) {
            info.parentId = parentId;
        }
        return this;
    }

    /**
     * A code of 0 means no error and changes nothing. Otherwise msg is used as a format pattern,
     * so error(404, "missing %s", "page") stores "404" and "missing page". A level whose value
     * exceeds Warn's is then set to Error.
     */
    public RVLBuilder error(int code, String msg, Object ...args) {
        if (code != 0) {
            info.errorCode = String.valueOf(code);
            if (msg != null) {
                info.errorMsg = String.format(msg, args);
            }
            if (info.level.value > RVLLevel.Warn.value) {
                info.level = RVLLevel.Error;
            }
        }
        return this;
    }

    /**
     * Works like the int form, with the string "0" treated as no error.
     */
    public RVLBuilder error(String code, String msg, Object ...args) {
        if (code != null && !code.contentEquals("0")) {
            info.errorCode = code;
            if (msg != null) {
                info.errorMsg = String.format(msg, args);
            }
            if (info.level.value > RVLLevel.Warn.value) {
                info.level = RVLLevel.Error;
            }
        }
        return this;
    }

    /**
     * Null or empty keys are dropped, and a value that cannot be written is skipped silently.
     */
    public RVLBuilder append(String key, Object value) {
        if (key == null || key.length() == 0) return this;
        try {
            appendKey(key);
            appendValue(value);
        } catch (JSONException ignored) { }
        return this;
    }

    public RVLBuilder appendExt(JSONObject dict) {
        if (dict == null) {
            return this;
        }
        Iterator<String> keys = dict.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                appendKey(key);
                Object value = dict.get(key);
                appendValue(value);
            } catch (JSONException ignored) {}
        }
        return this;
    }

    public RVLBuilder appendExt(Map<String, ?> dict) {
        if (dict == null) {
            return this;
        }
        for (Map.Entry<String, ?> entry : dict.entrySet()) {
            try {
                appendKey(entry.getKey());
                appendValue(entry.getValue());
            } catch (JSONException ignored) {}
        }
        return this;
    }

    /**
     * Opens the top-level JSON object on the first key, so a builder with no appended data leaves
     * ext unset.
     */
    private void appendKey(String key) {
        try {
            if (stringer == null) {
                stringer = new JSONStringer().object();
            }
            stringer.key(key);
        } catch (JSONException ignored) { }
    }

    @SuppressWarnings("unchecked")
    private void appendValue(Object value) throws JSONException {
        if (value == null || value instanceof Boolean || value == JSONObject.NULL ||
                value instanceof Number || value instanceof String ||
                value instanceof JSONObject || value instanceof JSONArray) {
            stringer.value(value);
        } else if (value instanceof Character) {
            stringer.value(value.toString());
        } else if (value instanceof Collection) {
            stringer.array();
            for (Object o : (Collection<?>) value) {
                appendValue(o);
            }
            stringer.endArray();
        } else if (value instanceof Map) {
            stringer.object();
            for (Map.Entry o : ((Map<?, ?>) value).entrySet()) {
                stringer.key(o.getKey() != null ? o.getKey().toString() : null);
                appendValue(o.getValue());
            }
            stringer.endObject();
        } else if (value.getClass().isArray()) {
            stringer.array();
            for (int i = 0, count = Array.getLength(value); i < count; i++)
                appendValue(Array.get(value, i));
            stringer.endArray();
        } else if (value.getClass().getPackage().getName().startsWith("java.")) {
            stringer.value(value.toString());
        } else {
            stringer.value(String.format("%s@%h", value.getClass().getName(), value));
        }
    }

    /**
     * Closes the collected object before logging; if closing throws, the record is still logged,
     * just without ext.
     */
    public void done() {
        if (info == null) return;
        if (stringer != null) {
            try {
                stringer.endObject();
                info.ext = stringer.toString();
            } catch (JSONException ignored) {}
        }
        RVLLog.log(info);
        info = null;
    }
}
