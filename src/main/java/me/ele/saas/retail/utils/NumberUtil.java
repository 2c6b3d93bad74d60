/*
 * Parses strings into numbers and returns a fallback instead of throwing. The fallback is zero, or
 * a default the caller passes for int.
 */
package me.ele.saas.retail.utils;

public final class NumberUtil {

    public static int String2Int(String number) {
        return String2Int(number, 0);
    }

    public static int String2Int(String number, int value) {
        // Integer.valueOf throws for null, empty or out-of-range text such as "2147483648", and
        // any such exception returns the given default.
        try {
            return Integer.valueOf(number);
        } catch (Exception e) {
            return value;
        }
    }

    public static long String2Long(String number) {
        try {
            return Long.valueOf(number);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float String2Float(String number) {
        try {
            return Float.valueOf(number);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double String2Double(String number) {
        try {
            return Double.valueOf(number);
        } catch (Exception e) {
            return 0;
        }
    }
}
