/*
 * Turns plain Java values into React Native bridge maps and arrays, and turns bridge maps into
 * flat string maps. fromMap and fromCollection walk nested values and call each other for each
 * nested Map or Collection, with typeOf deciding how each leaf is written and putObject acting as
 * the shared per-key writer. Unsupported value types and non-String map keys raise
 * IllegalArgumentException, which aborts the whole conversion.
 */
package me.ele.saas.retail.rn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Convert {
    /**
     * Elements are pushed in the collection's iteration order, and a nested Collection becomes a
     * nested array, so [1, [2.5, "a"]] yields an array holding 1 and a two-element sub-array.
     */
    public static WritableArray fromCollection(Collection c) {
        WritableArray array = Arguments.createArray();
        for (Object v : c) {
            switch (typeOf(v)) {
                case Null: {
                    array.pushNull();
                    break;
                }
                case Int: {
                    array.pushInt(((Number) v).intValue());
                    break;
                }
                case Double: {
                    array.pushDouble(((Number) v).doubleValue());
                    break;
                }
                case String: {
                    array.pushString((String) v);
                    break;
                }
                case Boolean: {
                    array.pushBoolean((Boolean) v);
                    break;
                }
                case Map: {
                    array.pushMap(fromMap((Map<Object, Object>) v));
                    break;
                }
                case Array: {
                    array.pushArray(fromCollection((Collection) v));
                    break;
                }
            }
        }

        return array;
    }


    public static WritableMap fromMap(Map<Object, Object> map) {
        WritableMap result = Arguments.createMap();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object v = entry.getValue();
            // Keys are checked entry by entry, so a map with an Integer key throws when that entry
            // is reached, with the key printed in the message.
            if (!(entry.getKey() instanceof String)) {
                throw new IllegalArgumentException(entry.getKey() + " cannot be map key when serialize to ReactNative, please use String as keys!");
            }
            putObject(result, (String) entry.getKey(), v);
        }

        return result;
    }

    public static void putObject(WritableMap map, String key, Object object) {
        switch (typeOf(object)) {
            case Null: {
                map.putNull(key);
                break;
            }
            case Int: {
                map.putInt(key, ((Number) object).intValue());
                break;
            }
            case Double: {
                map.putDouble(key, ((Number) object).doubleValue());
                break;
            }
            case String: {
                map.putString(key, (String) object);
                break;
            }
            case Boolean: {
                map.putBoolean(key, (Boolean) object);
                break;
            }
            case Map: {
                map.putMap(key, fromMap((Map<Object, Object>) object));
                break;
            }
            case Array: {
                map.putArray(key, fromCollection((Collection) object));
                break;
            }
        }

    }

    /**
     * Only Integer maps to Int; every other Number, such as a Long or Float, is written as a
     * double, so a Long 3000000000 becomes 3.0E9 instead of being cut to an int.
     */
    static ValueType typeOf(Object v) {
        if (v instanceof Number) {
            if (v instanceof Integer) {
                return ValueType.Int;
            }

            return ValueType.Double;
        }

        if (v instanceof String) {
            return ValueType.String;
        }

        if (v instanceof Boolean) {
            return ValueType.Boolean;
        }

        if (v instanceof Map) {
            return ValueType.Map;
        }

        if (v instanceof Collection) {
            return ValueType.Array;
        }

        // Null is returned only when v really is null; any other unmatched class, for example a
        // Date, throws here.
        if (v != null) {
            throw new IllegalArgumentException(v.getClass() + " is not type of int|double|string|map|array|bool|null");
        }

        return ValueType.Null;
    }


    enum ValueType {Int, Double, String, Map, Array, Boolean, Null}

    /**
     * Each value is turned into text by string concatenation, so a null value becomes "null" and a
     * boolean true becomes "true"; a null input map yields an empty HashMap rather than null.
     */
    static Map<String, String> from(final ReadableMap map) {
        return new HashMap<String, String>() {{
            if (map != null) {
                for (Map.Entry<String, Object> e : map.toHashMap().entrySet()) {
                    put(e.getKey(), "" + e.getValue());
                }
            }

        }};
    }
}
