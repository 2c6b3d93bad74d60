/*
 * Builds one trace record as a JSON string from the inherited dataMap. insertInfo collects string
 * pairs into extraInfo. generateString then merges those pairs into the dataMap's "resources" list
 * as {key, value} maps and serializes the whole map. generate returns the bytes of that string and
 * logs it in debug mode.
 */
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class TraceLog extends AbsRecordLog {
    public static final String TRACING_FOR_ANDROID = "androidtrace";
    public static final String TRACING_FOR_DART = "flutrace";
    public static final String TRACING_FOR_H5 = "jstrace";
    public static final String TRACING_FOR_IOS = "iostrace";
    /**
     * Extra pairs gathered by insertInfo, keyed by their final (possibly "_"-prefixed) name. A
     * repeated key overwrites the earlier value.
     */
    private Map<String, String> extraInfo = new HashMap();

    public TraceLog(String str) {
        super(str);
    }

    @Override
    public byte[] generate() {
        String generateString = generateString();
        // The string is built before the debug check, so the same text that is logged is the one
        // that is returned.
        if (DebugBridge.isDebugMode()) {
            Log.i("WPK.Log", generateString);
        }
        return generateString.getBytes();
    }

    /**
     * Builds one "resources" entry. The value goes through String.valueOf, so the map always holds
     * a string under "value".
     */
    private static Map<String, String> buildResourceEntry(String str, String str2) {
        HashMap hashMap = new HashMap(2);
        hashMap.put("key", str);
        hashMap.put("value", String.valueOf(str2));
        return hashMap;
    }

    @Override
    public String generateString() {
        if (this.extraInfo != null && this.extraInfo.size() > 0) {
            // A missing or null "resources" entry is treated the same way: a new list is built
            // from every extraInfo pair.
            if (!this.dataMap.containsKey("resources") || this.dataMap.get("resources") == null) {
                ArrayList arrayList = new ArrayList(this.extraInfo.size());
                for (Entry next : this.extraInfo.entrySet()) {
                    arrayList.add(buildResourceEntry((String) next.getKey(), (String) next.getValue()));
                }
                this.dataMap.put("resources", arrayList);
            } else {
                ArrayList arrayList2 = (ArrayList) this.dataMap.get("resources");
                // Collects the keys already present in "resources" so that existing entries win.
                // For example, with "_a" already listed and extraInfo {"_a":"1","b":"2"}, only b
                // is appended.
                Set<Object> emptySet = (arrayList2 == null || arrayList2.size() <= 0) ? Collections.emptySet() : new HashSet<>();
                if (arrayList2 != null) {
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        Map map = (Map) it.next();
                        if (map.containsKey("key")) {
                            emptySet.add(map.get("key"));
                        }
                    }
                }
                for (Entry next2 : this.extraInfo.entrySet()) {
                    if (!emptySet.contains(next2.getKey())) {
                        arrayList2.add(buildResourceEntry((String) next2.getKey(), (String) next2.getValue()));
                    }
                }
            }
        }
        return new JSONObject(this.dataMap).toString();
    }

    @Override
    public void insertInfo(String str, String str2, Object obj) {
        String str3;
        // Keys under "biz_param" are kept as given, except "utdid". All other keys get a "_"
        // prefix. So ("biz_param","x",5) stores x="5", while ("other","x",5) and
        // ("biz_param","utdid",5) store "_x" and "_utdid".
        if ("biz_param".equals(str) && !"utdid".equals(str2)) {
            str3 = str2;
        } else {
            StringBuilder sb = new StringBuilder("_");
            sb.append(str2);
            str3 = sb.toString();
        }
        this.extraInfo.put(str3, String.valueOf(obj));
    }

    @Override
    public String getLinkId() {
        return null;
    }

    @Override
    public String getLinkKey() {
        return null;
    }
}
