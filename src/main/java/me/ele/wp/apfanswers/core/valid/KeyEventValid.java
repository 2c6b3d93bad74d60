/*
 * Accepts every key-event payload: validData returns true for any map, including null or empty
 * ones.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;

public class KeyEventValid extends  BaseValid {
    public KeyEventValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {
        return true;
    }


}
