/*
 * Null-safe emptiness checks: each overload returns true for a null argument or one holding no
 * elements, covering collections, maps, object and primitive arrays, and org.json arrays.
 */
package me.ele.saas.retail.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CollectionUtil {

    public static boolean isEmpty(Collection collection) {
        // The null test comes first so the later calls never run on null; for example a null list
        // gives true and a one-element list gives false.
        return collection == null || collection.isEmpty() || collection.size() == 0;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty() || map.size() == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(boolean[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    // A JSONArray counts as empty when length() is zero, as for [] parsed from text.
    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }
}
