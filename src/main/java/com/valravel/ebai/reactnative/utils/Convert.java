/*
 * Turns plain Java maps and collections into React Native bridge maps and arrays, recursing
 * through nested values, and flattens a bridge map into a map of strings. typeOf sorts each value
 * into one of seven kinds. fromMap, fromCollection and putObject switch on that kind and call one
 * another for nested maps and lists.
 */
package com.valravel.ebai.reactnative.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Convert {

    /**
     * The kinds a value may have when it is sent across the bridge; any other class is rejected by
     * typeOf.
     */
    static enum ValueType {
        Int, Double, String, Map, Array, Boolean, Null
    }

    /**
     * Checks the Number branch first, then the other kinds. Null matches no instanceof test, so it
     * falls through to the null check. Any other class, such as a char or a custom object, throws
     * IllegalArgumentException.
     */
    static ValueType typeOf(Object value) {
        if (value instanceof Number) {
            if (value instanceof Integer) {
                return ValueType.Int;
            } else if (value instanceof Double) {
                return ValueType.Double;
            }
            // Every Number that is not an Integer is treated as Double, so a Long 5L or Float 1.5f
            // is written with doubleValue, as 5.0 and 1.5.
            return ValueType.Double;
        } else if (value instanceof String) {
            return ValueType.String;
        } else if (value instanceof Boolean) {
            return ValueType.Boolean;
        } else if (value instanceof Map) {
            return ValueType.Map;
        } else if (value instanceof Collection) {
            return ValueType.Array;
        } else if (value == null) {
            return ValueType.Null;
        }
        throw new IllegalArgumentException(value.getClass() + " is not type of int|double|string|map|array|bool|null");
    }

    /**
     * Walks the collection in iterator order. Nested maps and collections are converted
     * recursively, so the result has the same depth as the input.
     */
    @SuppressWarnings({"unchecked", "OctalInteger"})
    static public WritableArray fromCollection(Collection collection) {
        WritableArray array = Arguments.createArray();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object iobject = iterator.next();
            // Boolean items in a collection are pushed as booleans. Maps go through putObject,
            // which also handles Boolean.
            switch (typeOf(iobject)) {
                case Int:
                    array.pushInt(((Number) iobject).intValue());
                    break;
                case Double:
                    array.pushDouble(((Number) iobject).doubleValue());
                    break;
                case String:
                    array.pushString((String) iobject);
                    break;
                case Map:
                    array.pushMap(fromMap((Map) iobject));
                    break;
                case Array:
                    array.pushArray(fromCollection((Collection) iobject));
                    break;
                case Null:
                    array.pushNull();
                    break;
                case Boolean:
                    array.pushBoolean((Boolean) iobject);
                    break;
            }
        }
        return array;
    }

    /**
     * Any key that is not a String throws, and the entries put before it stay in the discarded
     * map. Each value is passed to putObject.
     */
    @SuppressWarnings("OctalInteger")
    static public WritableMap fromMap(Map<Object, Object> fields) {
        WritableMap map = Arguments.createMap();
        Iterator iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Object> data = (Map.Entry) iterator.next();
            Object iobject = data.getValue();
            if (!(data.getKey() instanceof String)) {
                throw new IllegalArgumentException(data.getKey() + " cannot be map key when serialize to ReactNative, please use String as keys!");
            }
            String k = (String) data.getKey();
            putObject(map, k, iobject);
        }
        return map;
    }

    /**
     * Writes one value under key k in the given map, using the put method that matches its typeOf
     * kind; a null value is stored as an explicit null, not skipped.
     */
    @SuppressWarnings({"unchecked", "OctalInteger"})
    public static void putObject(WritableMap map, String k, Object object) {
        switch (typeOf(object)) {
            case Int:
                map.putInt(k, ((Number) object).intValue());
                break;
            case Double:
                map.putDouble(k, ((Number) object).doubleValue());
                break;
            case String:
                map.putString(k, ((String) object));
                break;
            case Map:
                map.putMap(k, fromMap((Map) object));
                break;
            case Array:
                map.putArray(k, fromCollection((Collection) object));
                break;
            case Null:
                map.putNull(k);
                break;
            case Boolean:
                map.putBoolean(k, (Boolean) object);
                break;
        }
    }

    /**
     * Every value becomes a string through string concatenation, so a null value becomes "null"
     * and a nested map becomes its toString text. A null nativeMap gives an empty map.
     */
    static Map<String, String> from(ReadableMap nativeMap) {
        return new HashMap<String, String>() {{
            if (nativeMap != null) {
                HashMap map = nativeMap.toHashMap();
                for (Object o : map.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    this.put((String) entry.getKey(), "" + entry.getValue());
                }
            }
        }};
    }
}
