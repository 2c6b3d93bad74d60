/*
 * Base of the payload validators. Each subclass is created with a type and an sdkId and implements
 * validData over a key-to-value map, using validTag to cap how many tags a map may hold.
 * validUnMustData is the hook for optional keys and accepts everything unless it is overridden.
 * All four limit constants are 12.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseValid {
    public static final int TRACE_TAG_COUNT_LIMIT = 12;
    public static final int TRACE_TAG_COUNT_SDK_LIMIT = 12;
    public static final int COUNT_AND_TIMING_TAG_COUNT_LIMIT =  12;
    public static final int COUNT_AND_TIMING_TAG_COUNT__SDK_LIMIT =  12;

    private String type;
    private String sdkId;

    public BaseValid(String type,String sdkId) {
        this.type = type;
        this.sdkId = sdkId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true when data passes the subclass's rules for required keys and their types.
     */
    public  abstract boolean validData(HashMap<String, Object> data);

    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        return true;
    }

    /**
     * A null map passes; otherwise the size must not exceed tagSize, so with 12 a map of 12
     * entries passes and one of 13 fails.
     */
    protected boolean validTag(Map<String ,Object> hashMap,int tagSize){
        if(null == hashMap) {
            return  true;
        }
        return hashMap.size() <= tagSize;
    }

    public String getSdkid() {
        return sdkId;
    }

    public void sendError(String error) {

    }

}
