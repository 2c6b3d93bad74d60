/*
 * Builds one JSON-like log record per instance and dispatches it. Builder methods append escaped
 * key/value pairs to two per-instance buffers, one for top-level event fields and one for an "ext"
 * group, and writeLog closes them into one object text. Each record goes to WMRemoteLog's upload
 * queue, then to every handler registered through addExternalLogHandler. Logcat printing happens
 * only when no handler is registered and the context given to setContext marks the app debuggable.
 * The handler list, its lock and the context are static and shared by all instances.
 */
package com.taobao.weaver.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class WMLog  implements IWMLog {
    private String tag;
    private WMLogLevel level;
    /**
     * Add and iterate only while holding lock; a handler that registers another handler from its
     * own writeLog would change the list mid-iteration on the same thread.
     */
    private static ArrayList <IWMLog> listeners = new ArrayList<IWMLog>();
    private static Object lock = new Object();
    private static Context context = null;
    /**
     * Holds an unclosed top-level object such as {"event":"load", "ID":"7"; writeLog adds the
     * closing brace. The buffers are never reset, so writing twice resends the record.
     */
    private String eventJson = new String();
    private String extraJson = new String();

    // constructor
    private WMLog() {
        // Leaves tag null, and WMRemoteLog.writeRemoteLog drops records with a null tag, so this
        // instance's logs are not queued for upload.
        this.level = WMLogLevel.WMLogLevelInfo;
    }

    private WMLog(String tag, WMLogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    public static WMLog getInstance(String tag, WMLogLevel level) {
        return new WMLog(tag,level);
    }

    public static WMLog getInstance() {
        return new WMLog();
    }

    public static void addExternalLogHandler(IWMLog log){
        synchronized(lock) {
            listeners.add(log);
        }
    }
    public static void setContext(Context c)
    {
        context = c;
    }

    /**
     * Event Log
     *
     */
    public WMLog buildEvent(String eventName, String eventID) {
        // A null or empty name adds nothing, not even the ID; a null eventID is stored as the
        // quoted text "null".
        if (eventName == null || eventName.length() == 0) return this;
        appendEventField("event", eventName);
        appendEventField("ID",eventID);
        return this;
    }
    /**
     * Critical point Log
     *
     */
    public WMLog buildPoint(String pointName, String eventID ) {
        if (pointName == null || pointName.length() == 0) return this;
        appendEventField("point", pointName);
        appendEventField("ID", eventID);
        return this;
    }
    public WMLog parentID(String parentID) {
        if (parentID == null || parentID.length() == 0) return this;
        appendEventField("parentID", parentID);
        return this;
    }
    public WMLog errorCode(int errorCode) {
        // Zero is omitted; other codes are stored as quoted text, so 42 becomes "errorCode":"42".
        if (errorCode == 0) return this;
        appendEventField("errorCode", String.valueOf(errorCode));
        return this;
    }
    public WMLog errorMessage(String message) {
        if (message == null || message.length() == 0) return this;
        appendEventField("errorMsg",message);
        return this;
    }
    public WMLog extra(String key, Object value) {
        if (null == key || key.length() == 0) return this;
        // Only String, Integer and JSONObject values are kept, all as quoted strings. Long,
        // Boolean or null values are dropped, and a JSONObject becomes escaped text rather than a
        // nested object.
        if (value instanceof String) {
            appendExtraField(key, (String)value);
        }
        else if (value instanceof Integer) {
            appendExtraField(key,String.valueOf(value));
        }
        else if (value instanceof JSONObject) {
            appendExtraField(key, value.toString());
        }
        return this;
    }

    public void writeLog() {
        if (eventJson == null || eventJson.length() == 0) return;
        String json = eventJson;
        // For example, buildEvent("load","7").extra("n",3) yields {"event":"load", "ID":"7",
        // "ext":{"n":"3"}}.
        if (extraJson.length() > 0) {
            json += ", \"ext\":{"+extraJson+"}";
        }
        json+="}";
        // Write to remote log server
        WMRemoteLog.writeRemoteLog(tag, json, level.getDescription());
        // is there any listeners of this WMLog?
        if (listeners.size() == 0 && isDebuggable()) {
            switch (level) {
                case WMLogLevelError:
                    Log.e(tag, json);
                case WMLogLevelWarn:
                    Log.w(tag, json);
                case WMLogLevelInfo:
                    Log.i(tag, json);
                case WMLogLevelDebug:
                    Log.d(tag, json);
                case WMLogLevelVerbose:
                    Log.v(tag, json);
            }
        }
        synchronized(lock) {
            for (IWMLog listener : listeners) {
                listener.writeLog(tag, json, level);
            }
        }
    }
    @Override
    public void writeLog(String tag, String log, WMLogLevel level) {
        WMRemoteLog.writeRemoteLog(tag, log, level.getDescription());
        // is there any listeners of this WMLog?
        if (listeners.size() == 0 && isDebuggable()) {
            switch (level) {
                case WMLogLevelError:
                    Log.e(tag, log);
                case WMLogLevelWarn:
                    Log.w(tag, log);
                case WMLogLevelInfo:
                    Log.i(tag, log);
                case WMLogLevelDebug:
                    Log.d(tag, log);
                case WMLogLevelVerbose:
                    Log.v(tag, log);
            }
        }
        synchronized(lock) {
            for (IWMLog listener : listeners) {
                listener.writeLog(tag, log, level);
            }
        }
    }

    private void appendEventField(String key, String value)
    {
        // The first field opens the object, and later fields are comma-separated. Values are
        // quoted with quotes and backslashes in them escaped.
        if (eventJson.length() > 0) {
            eventJson += ", ";
        } else {
            eventJson = "{";
        }
        // The key is not escaped, so keys must not contain quotes or backslashes.
        eventJson+="\""+key+"\":";
        eventJson+=JSONObject.quote(String.valueOf(value));
    }

    private void appendExtraField(String key, String value) {
        if ((extraJson.length()) > 0) {
            extraJson+=", \""+key+"\":";
        } else {
            extraJson+="\""+key+"\":";
        }
        extraJson+=JSONObject.quote(String.valueOf(value));
    }

    private boolean isDebuggable() {
        // No context from setContext, or an exception while reading the flags, counts as not
        // debuggable.
        if (context == null) return false;
        try
        {
            ApplicationInfo appinfo = context.getApplicationInfo();
            return (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch (Exception e) { }

        return false;
    }

}
