/*
 * Validates network business payloads: validData only requires a non-empty map whose "status" is a
 * Number. Its validUnMustData requires "tags" and "extra" to be Maps when they are named in keys
 * and present in data.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class NetworkBusinessValid extends BaseValid {
    public NetworkBusinessValid(String type,String sdkId) {
        super(type,sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {
        if (null == data || data.size() < 1) {
            return false;
        }

        // Only the type is checked, not the range, so any number such as 5 or -1 passes, unlike
        // NetworkValid, which limits status to 0 or 1.
        if (!data.containsKey("status") || !(data.get("status") instanceof Number)) {
            ALog.debug(" must have key : status is Number");
            return false;
        }

        return true;
    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        for (String key : keys) {

            if (key.equals("tags")) {
                if (data.containsKey("tags") && !(data.get("tags") instanceof Map)) {
                    ALog.debug("tags is must map");
                    return false;
                }
            }

            if (key.equals("extra")) {
                if (data.containsKey("extra") && !(data.get("extra") instanceof Map)) {
                    ALog.debug("extra is must map");
                    return false;
                }
            }

        }
        return true;
    }
}
