/*
 * Keeps a static store of configuration strings keyed by name and reads them back as typed values.
 * update merges new entries in. Each value overload parses the stored string as the type of its
 * default. It returns the default when the key is absent or parsing throws, and logs the
 * exception. The switcherEquals overloads parse the same way and compare the result with a given
 * value. They return false when the key is absent or unparseable.
 */
package com.taobao.android.sopatch.common;

import com.taobao.android.sopatch.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class Switcher {

    /**
     * Shared by every static method; the code here only adds or overwrites entries, never removes
     * them.
     */
    private final static Map<String, String> switcherValues = new HashMap<>();

    public static void update(Map<String, String> values) {
        // A null map leaves the stored entries unchanged.
        if (values == null) {
            return;
        }
        // putAll overwrites existing keys, so update({"a":"1"}) then update({"a":"2"}) leaves "2".
        switcherValues.putAll(values);
    }

    // -- value

    public static int value(String key, int defValue) {
        // Example: stored "12" with default 5 returns 12; stored "abc" throws
        // NumberFormatException, which is logged, and 5 is returned.
        String value = switcherValues.get(key);
        if (value != null) {
            try {
                defValue = Integer.valueOf(value);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return defValue;
    }

    /**
     * Parses the full long range, so "3000000000" works here but would fall back to the default in
     * the int overload.
     */
    public static long value(String key, long defValue) {
        String value = switcherValues.get(key);
        if (value != null) {
            try {
                defValue = Long.valueOf(value);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return defValue;
    }

    public static double value(String key, double defValue) {
        String value = switcherValues.get(key);
        if (value != null) {
            try {
                defValue = Double.valueOf(value);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return defValue;
    }

    public static float value(String key, float defValue) {
        String value = switcherValues.get(key);
        if (value != null) {
            try {
                defValue = Float.valueOf(value);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return defValue;
    }

    public static String value(String key, String defValue) {
        String value = switcherValues.get(key);
        // No parsing: any stored string replaces the default unchanged.
        if (value != null) {
            defValue = value;
        }
        return defValue;
    }

    public static boolean value(String key, boolean defValue) {
        String value = switcherValues.get(key);
        if (value != null) {
            try {
                // Boolean.valueOf gives true only for "true" in any case and false for any other
                // string, so stored "yes" with default true returns false.
                defValue = Boolean.valueOf(value);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return defValue;
    }

    // -- equals

    public static boolean switcherEquals(String key, int value) {
        String sret = switcherValues.get(key);
        if (sret != null) {
            try {
                // The Integer is unboxed, so this is a numeric comparison: stored "007" equals 7.
                return Integer.valueOf(sret) == value;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return false;
    }

    public static boolean switcherEquals(String key, double value) {
        String sret = switcherValues.get(key);
        if (sret != null) {
            try {
                // Double.valueOf also accepts integer text, so stored "1" equals 1.0.
                return Double.valueOf(sret) == value;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return false;
    }

    public static boolean switcherEquals(String key, boolean value) {
        String sret = switcherValues.get(key);
        if (sret != null) {
            try {
                // Unparseable text reads as false, so stored "abc" compared with false returns
                // true.
                return Boolean.valueOf(sret) == value;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return false;
    }

    public static boolean switcherEquals(String key, long value) {
        String sret = switcherValues.get(key);
        if (sret != null) {
            try {
                return Long.valueOf(sret) == value;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return false;
    }

    public static boolean switcherEquals(String key, String value) {
        String sret = switcherValues.get(key);
        // A null value matches only an absent key; otherwise the comparison is case-sensitive and
        // is false when the key is absent.
        if (value == null) {
            return sret == null;
        } else {
            return value.equals(sret);
        }
    }
}
