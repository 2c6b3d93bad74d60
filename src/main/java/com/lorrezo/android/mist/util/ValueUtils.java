/*
 * Numeric and boolean conversions that fall back to a caller-supplied default on empty or
 * malformed text, plus a double conversion that logs any failure before rethrowing it.
 */
package com.lorrezo.android.mist.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorrezo.android.mist.core.expression.ExpressionContext;

import java.math.BigDecimal;

public class ValueUtils {
    /**
     * 对运算结果强制转为double
     *
     * @param number
     * @return
     */
    public static double doubleValue(Number number) {
        try {
            return number.doubleValue();
        } catch (Throwable e) {
            ExpressionContext.getLogger().log(Log.ERROR, "error occur while convert double.", e);
            // A null number is not a BigDecimal, so its NullPointerException is rethrown
            // unchanged; only a BigDecimal failing with that exception is wrapped in
            // CastDoubleException, which keeps the cause in wrapped.
            if (e instanceof NullPointerException && number instanceof BigDecimal) {
                throw new CastDoubleException(e);
            }else{
                throw e;
            }
        }
    }

    public static class CastDoubleException extends IllegalArgumentException {
        public Throwable wrapped;

        CastDoubleException(Throwable t) {
            super("Error occur while cast number to double.", t);
            wrapped = t;
        }
    }

    public static float parseFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        } else {
            try {
                // Parsing through BigDecimal accepts forms like "1.5e3" (1500.0) but not "NaN",
                // "Infinity" or surrounding spaces, which all yield the default.
                return new BigDecimal(str).floatValue();
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static Number parseNumber(String str, double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            // Success returns a BigDecimal while failure returns the boxed Double default, so
            // callers can receive either type.
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String str, boolean defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        // Only the exact text "true" is true; "TRUE" or "yes" give false, not the default.
        return "true".equals(str);
    }


    public static int parseIntValue(String str, int defaultValue){
        if(TextUtils.isEmpty(str)){
            return defaultValue;
        }
        try {
            // Overflow such as "3000000000" or decimals like "1.5" throw here and give the
            // default.
            return Integer.parseInt(str);
        }catch (Throwable t){
            return defaultValue;
        }
    }

    public static long parseLongValue(String str, long defaultValue){
        if(TextUtils.isEmpty(str)){
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        }catch (Throwable t){
            return defaultValue;
        }
    }
}
