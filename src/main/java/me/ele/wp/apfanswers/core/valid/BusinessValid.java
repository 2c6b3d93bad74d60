/*
 * Validates business payloads. The map must be non-empty and hold a String under "id", and if
 * "tags" is a Map it may have at most TRACE_TAG_COUNT_LIMIT entries. Tag values are not
 * type-checked here, unlike the count, timing and trace validators, and a "tags" value that is not
 * a Map is not examined.
 */
package me.ele.wp.apfanswers.core.valid;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class BusinessValid extends BaseValid {
    public static final String STATE = "state";
    public static final String ACTION = "action";

    public BusinessValid(String type,String sdkId) {
        super(type,sdkId);
    }

    public final static  String ERR_CODE = "error_code";

    @Override
    public boolean validData(HashMap<String, Object> data) {
        // A null or empty map fails before any key is looked at, without a debug message.
        if (null == data || data.size() < 1) {
            return false;
        }
        if (!data.containsKey("id")) {
            ALog.debug( " must have key : id");
            return false;
        }

        // A key present with a null value passes containsKey but fails instanceof, so {"id": null}
        // is rejected.
        if (!(data.get("id") instanceof String)) {
            ALog.debug("  id is String ");
            return false;
        }
        return validUnMustData(data, "tags");
    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        for (String key : keys) {
            if (key.equals("tags")) {
                if (data.containsKey("tags") && data.get("tags") instanceof Map) {
                    // Copied into a HashMap so that any Map implementation is accepted.
                    HashMap<String, Object> tags = new HashMap<String, Object>((Map<String, Object>) data.get("tags"));
                    if (null != tags) {
                        String sdkId = getSdkid();
                        if(!TextUtils.isEmpty(sdkId)){

                        }

                        // With the limit of 12, thirteen tags fail here whatever their values are.
                        if (!validTag(tags, BaseValid.TRACE_TAG_COUNT_LIMIT)) {
                            sdkId = getSdkid();
                            if(!TextUtils.isEmpty(sdkId)){

                            }
                            ALog.debug(key + "tags is must  <=12");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
