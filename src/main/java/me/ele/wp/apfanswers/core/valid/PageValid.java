/*
 * Validates page payloads. The map must be non-empty with a String "page_name" and Numbers
 * "status" and "time", and status must truncate to 0 or 1. The optional "did_appear_time"
 * (Number), "touch" (String) and "extra" (Map) are checked only when present.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class PageValid extends BaseValid {
    public PageValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String,Object> data) {

        if(null == data || data.size() < 1){
            return  false;
        }

        // All three keys must be present before any type is looked at; a missing "time" fails here
        // even if the other two are correct.
        if(!data.containsKey("page_name")  || !data.containsKey("status") || !data.containsKey("time")){
            ALog.debug(" must have key : page_name,status,status,time");
            return  false;
        }

        if(!(data.get("page_name") instanceof String)  || !(data.get("status") instanceof Number) || !(data.get("time") instanceof Number)){
            ALog.debug(" must have key : page_name is String,status is Number,time is Number");
            return  false;
        }

        // intValue truncates, so a status of 1.0 or 1.7 passes as 1, while 2 fails with the same
        // debug line as a type error.
        int statusNumber = ((Number) data.get("status")).intValue();
        if(statusNumber !=1  && statusNumber !=0){
            ALog.debug(" must have key : page_name is String,status is Number,time is Number");
            return  false;
        }


        return  validUnMustData(data,new String[]{"did_appear_time", "touch", "extra"});
    }

    @Override
    protected boolean validUnMustData(HashMap<String,Object>data, String... keys) {

        // Keys are checked in the listed order, and the first mismatch returns false; a key absent
        // from data passes.
        for(String key : keys){
            if(key.equals("did_appear_time")){
                if(data.containsKey(key) && !(data.get(key) instanceof  Number)){
                    ALog.debug( key + " is mustNumber" );
                    return  false;
                }
            }

            if(key.equals("touch")){
                // A null touch value is present for containsKey but fails instanceof, so it is
                // rejected.
                if(data.containsKey(key) && !(data.get(key) instanceof  String)){
                    ALog.debug( key + " is mustString" );
                    return  false;
                }
            }

            if(key.equals("extra")){
                if(data.containsKey(key) && !(data.get(key) instanceof Map)){
                    ALog.debug( "extra is must map" );
                    return  false;
                }
            }
        }

        return true;
    }
}
