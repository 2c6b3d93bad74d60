/*
 * Validates timing payloads. validData requires a non-empty map with a String "id" and a Number
 * "value", then validUnMustData checks "tags", "extra" and "page_name" in that order. Tags given
 * as a Map may hold at most COUNT_AND_TIMING_TAG_COUNT_LIMIT entries, each with a String value,
 * "extra" must be a Map and "page_name" a String when present. The first failing check logs a
 * debug line and returns false.
 */
package me.ele.wp.apfanswers.core.valid;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class TimingValid extends BaseValid{
    public TimingValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {
        if (null == data || data.size() < 1) {
            return false;
        }
        // Both keys are checked for presence, then for type, so {"id": "a"} fails here, and {"id":
        // "a", "value": "3"} fails at the type check below.
        if (!data.containsKey("id") || !data.containsKey("value")) {
            ALog.debug("must have   id is String \n, value is Number");
            return false;
        }

        if (!(data.get("id") instanceof String) || !(data.get("value") instanceof Number)) {
            ALog.debug("must have   id is String \n, value is Number");
            return false;
        }
        return validUnMustData(data, "tags", "extra", "page_name");
    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        for (String key : keys) {
            if (key.equals("tags")) {
                if (data.containsKey("tags") && data.get("tags") instanceof Map) {
                    // The entries are copied into a HashMap, so any Map implementation is accepted.
                    HashMap<String, Object> tags = new HashMap<String, Object>((Map<String, Object>) data.get("tags"));
                    if (null != tags) {

                        String sdkId = getSdkid();
                        if(!TextUtils.isEmpty(sdkId)){

                        }

                        // The count limit comes before the value-type loop, so thirteen tags fail
                        // on size even if all their values are Strings.
                        if (!validTag(tags, BaseValid.COUNT_AND_TIMING_TAG_COUNT_LIMIT)) {
                            sdkId = getSdkid();
                            if(!TextUtils.isEmpty(sdkId)){

                            }
                            ALog.debug(key + "tags is must  <=12");
                            return false;
                        }
                        // Only values are checked, not keys, and an empty tags map passes.
                        Collection<Object> values = tags.values();
                        for (Object object : values) {
                            if (!(object instanceof String)) {
                                ALog.debug(key + "extra is must hashmap and value of cell  is string");
                                return false;
                            }
                        }
                    }
                }
            }

            if (key.equals("extra")) {
                if (data.containsKey("extra") && !(data.get("extra") instanceof Map)) {
                    ALog.debug("extra is must map");
                    return false;
                }
            }

            // A numeric page_name such as 42 fails; an absent one passes.
            if (key.equals("page_name")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }

        }
        return true;
    }
}
