package com.valravel.ebai.data;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Null-safe checks on strings, lists and JSON values.
 */
public class DataUtils {

    public static boolean isEmpty(String value) {
        // Whitespace is not empty: " " returns false.
        return value == null || value.length() == 0;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The value under the key as text, or "" when the object or the key is missing.
     */
    public static String getValue(JSONObject object, String key) {
        // A non-string value under the key is returned as its text form.
        return object == null ? "" : object.optString(key, "");
    }
}
