package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;

import me.ele.wp.apfanswers.core.ALog;

public class WebImgValid extends BaseValid {
    public WebImgValid(String type, String sdkId) {
        super(type, sdkId);
    }

    /**
     * A web image record needs the image url as a String.
     */
    @Override
    public boolean validData(HashMap<String, Object> data) {
        if (null == data || data.size() < 1) {
            return false;
        }
        // instanceof is false for null, so a missing key, a null value and a non-String value all
        // fail.
        if (!(data.get("url") instanceof String)) {
            ALog.debug(" must have key : url is String");
            return false;
        }
        return true;
    }
}
