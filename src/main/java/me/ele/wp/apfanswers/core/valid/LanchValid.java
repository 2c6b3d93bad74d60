/*
 * Validates launch payloads. The map must be non-empty and carry "total" and "pre_main" as
 * Numbers, and an optional "extra" must be a Map.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class LanchValid extends BaseValid {
    public LanchValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {

        if (null == data || data.size() < 1) {
            return false;
        }
        // Both keys are tested for presence before type, so a missing key logs the "must have key"
        // line rather than the type line.
        if (!data.containsKey("total") || !data.containsKey("pre_main")) {
            ALog.debug(" must have key : total, pre_main");
            return false;
        }

        // Any Number subclass passes, so Integer, Long and Double values are all accepted; a null
        // value fails instanceof.
        if (!(data.get("total") instanceof Number) || !(data.get("pre_main") instanceof Number)) {
            ALog.debug("  total is Number \n, pre_main is Number");
            return false;
        }
        return validUnMustData(data, new String[]{"extra"});
    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        for (String key : keys) {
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
