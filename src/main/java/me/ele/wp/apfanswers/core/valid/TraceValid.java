/*
 * Validates trace payloads. The map must be non-empty with a String "metric_name" and a Map
 * "fields". validUnMustData then checks that every fields value is a Number, that a Map "tags" has
 * at most TRACE_TAG_COUNT_LIMIT entries with String values, and that "extra" is a Map when
 * present. Missing or mistyped required keys fail without a debug message.
 */
package me.ele.wp.apfanswers.core.valid;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class TraceValid extends BaseValid {

    public TraceValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {
        if (null == data || data.size() < 1) {
            return false;
        }

        if (!data.containsKey("metric_name") || !data.containsKey("fields")) {
            return false;
        }

        if (!(data.get("metric_name") instanceof String) || !(data.get("fields") instanceof Map)) {
            return false;
        }
        // "fields" is listed first, so a bad field value is reported before any tag problem.
        return validUnMustData(data, "fields", "tags", "extra");
    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        for (String key : keys) {
            if (key.equals("fields")) {
                if (data.containsKey("fields") && (data.get("fields") instanceof Map)) {
                    // The value is read through the Map interface, so any Map implementation works.
                    Map<String, Object> fields = (Map<String, Object>) data.get("fields");
                    if (null != fields) {
                        Collection<Object> values = fields.values();
                        for (Object object : values) {
                            // Any Number passes, so {"cost": 12, "size": 3.5} is accepted, while
                            // {"cost": "12"} or a null value fails; an empty fields map passes.
                            if (!(object instanceof Number)) {
                                ALog.debug(key + "fields is must hashmap and value of cell  is number");
                                return false;
                            }
                        }
                    }
                }
            }

            if (key.equals("tags")) {
                if (data.containsKey("tags") && (data.get("tags") instanceof Map)) {
                    // Copying reads the entries through the Map interface, and the size and value
                    // checks below run on the copy.
                    HashMap<String, Object> tags = new HashMap<String, Object>((Map<String, Object>) data.get("tags"));
                    if (null != tags) {
                        String sdkId = getSdkid();
                        if(!TextUtils.isEmpty(sdkId)){

                        }

                        // Thirteen tags fail here before their values are looked at; twelve pass
                        // on to the value check.
                        if (!validTag(tags, BaseValid.TRACE_TAG_COUNT_LIMIT)) {
                            sdkId = getSdkid();
                            if(!TextUtils.isEmpty(sdkId)){

                            }
                            ALog.debug(key + "tags is must  <=12");
                            return false;
                        }

                        Collection<Object> values = tags.values();
                        for (Object object : values) {
                            // A tag value such as the Integer 3 fails, and so does a null value;
                            // only Strings pass.
                            if (!(object instanceof String)) {
                                ALog.debug(key + "tags is must hashmap and value of cell  is string");
                                return false;
                            }
                        }
                    }
                }
            }

            if (key.equals("extra")) {
                // Only a present non-Map value fails; the contents of extra are not checked.
                if (data.containsKey("extra") && !(data.get("extra") instanceof Map)) {
                    ALog.debug("extra is must map");
                    return false;
                }
            }

        }

        return true;
    }
}
