/*
 * Converts a value coming from template expressions into the Java type that a reflectively called
 * function parameter needs. Checks run in a fixed order. A value that already has the type, or any
 * value for an Object parameter, passes through unchanged. Primitives and their wrappers are
 * parsed from the value's text, String takes toString, arrays are built from Lists and Lists from
 * arrays, and any other type gets null.
 */
package com.lorrezo.android.mist.util;

import com.lorrezo.android.mist.TemplateLogger;
import com.lorrezo.android.mist.core.expression.function.CollectionFunctionExecutor;

import java.lang.reflect.Array;
import java.util.List;

public class MethodUtil {


    /**
     * 将一个对象转换为函数参数需要的类型
     */
    @SuppressWarnings(value = "all")
    public static Object argumentAdapter(Class<?> type, Object value, TemplateLogger templateLogger) {
        // isInstance is false for null and for primitive types, so a boxed Integer for an int
        // parameter goes through the parsing branch below.
        if (type.isInstance(value)) {
            return value;
        }

        if (Object.class.equals(type)) {
            return value;
        }

        // Null becomes zero; otherwise the text form is parsed, so input like 3.0 or "abc" throws
        // a NumberFormatException.
        if (Integer.class.equals(type)
            || int.class.equals(type)) {
            if (value == null) {
                return 0;
            }
            return Integer.valueOf(value.toString());
        }

        if (Short.class.equals(type)
            || short.class.equals(type)) {
            if (value == null) {
                return 0;
            }
            return Short.valueOf(value.toString());
        }

        if (Byte.class.equals(type)
            || byte.class.equals(type)) {
            if (value == null) {
                return 0;
            }
            return Byte.valueOf(value.toString());
        }

        if (Long.class.equals(type)
            || long.class.equals(type)) {
            if (value == null) {
                return 0L;
            }
            return Long.valueOf(value.toString());
        }

        if (Float.class.equals(type)
            || float.class.equals(type)) {
            if (value == null) {
                return 0.0f;
            }
            return Float.valueOf(value.toString());
        }

        if (Double.class.equals(type)
            || double.class.equals(type)) {
            if (value == null) {
                return 0.0D;
            }
            return Double.valueOf(value.toString());
        }

        // Only the first character of the text is kept; an empty string gives '\0'.
        if (Character.class.equals(type)
            || char.class.equals(type)) {
            if (value == null) {
                return '\0';
            }
            String string = value.toString();
            return string.length() > 0
                ? string.charAt(0)
                : '\0';
        }

        // Boolean.valueOf gives true only for the text "true" in any letter case; "1" or "yes"
        // give false.
        if (Boolean.class.equals(type)
            || boolean.class.equals(type)) {
            if (value == null) {
                return false;
            }
            return Boolean.valueOf(value.toString());
        }

        if (String.class.equals(type)) {
            if (value == null) {
                return null;
            }

            return value.toString();
        }

        // A List becomes an array of the parameter's component type. Anything else, and any
        // mismatched component type, gives null.
        if (type.isArray()) {
            if (value instanceof List) {
                List list = (List) value;
                Object array = Array.newInstance(type.getComponentType(), list.size());
                try {
                    for (int i = 0; i < list.size(); i++) {
                        Array.set(array, i, list.get(i));
                    }
                } catch (IllegalArgumentException e) {
                    return null;
                }
                return array;
            }
            return null;
        }

        // A null or non-array value gives null; conversion errors are logged at level 6 and also
        // give null.
        if (List.class.equals(type)
            || List.class.equals(type.getSuperclass())) {
            if (value == null || !value.getClass().isArray()) {
                return null;
            }

            try {
                return CollectionFunctionExecutor.convertArrayToList(value);
            } catch (Throwable t) {
                templateLogger.log(6,
                    "Error occur while cast parameter type:", t);
            }
            return null;
        }

        return null;
    }
}
