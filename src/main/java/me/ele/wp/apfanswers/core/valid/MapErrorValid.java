package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;

import me.ele.wp.apfanswers.core.ALog;

public class MapErrorValid extends BaseValid {
    public MapErrorValid(String type, String sdkId) {
        super(type, sdkId);
    }

    /**
     * A map error record needs its error code.
     */
    @Override
    public boolean validData(HashMap<String, Object> data) {
        // A null or empty record fails before the key check.
        if (null == data || data.size() < 1) {
            return false;
        }
        // Only presence is checked, so a key mapped to null still passes.
        if (!data.containsKey("error_code")) {
            ALog.debug(" must have key : error_code");
            return false;
        }
        return true;
    }
}
