/*
 * Parses strings or objects into float, int or boolean values, returning the caller's default
 * instead of throwing when the input is null, empty or unparsable.
 */
package com.taobao.monitor.adapter.util;

import android.text.TextUtils;

public class ParseUtil {

    /**
     * Null or empty input skips parsing, and a parse failure such as "1.5x" is swallowed, so both
     * cases return defaultV.
     */
    public static float getSafeFloat(String ret, float defaultV) {
        try {
            if(!TextUtils.isEmpty(ret)){
                return Float.parseFloat(ret);
            }
        } catch (Exception e) {
        }
        return defaultV;
    }

    /**
     * 安全获取整数
     */
    public static int getSafeInt(String ret,int defaultV){
        try{
            // Text such as "3.0", or a number beyond int range, throws and falls through to
            // defaultV.
            if(!TextUtils.isEmpty(ret)){
                return Integer.parseInt(ret);
            }
        }catch (Exception e){
        }
        return defaultV;
    }

    /**
     * 安全获取bool
     */
    public static boolean getSafeBoolean(Object ret,boolean defaultV){
        if (ret == null){
            return defaultV;
        }
        try {
            if (ret instanceof Boolean){
                return (Boolean) ret;
            }else if (ret instanceof String && !TextUtils.isEmpty((String) ret)){
                return Boolean.parseBoolean((String) ret);
            }else {
                // Other objects are parsed from toString(). Any non-empty text other than "true"
                // in any case, such as "yes", gives false rather than defaultV.
                String string = ret.toString();
                if (!TextUtils.isEmpty(string)){
                    return Boolean.parseBoolean(string);
                }else {
                    return defaultV;
                }
            }
        }catch (Exception e){
        }
        return defaultV;
    }
}
