/*
 * Reflection helpers that read a public field or call a method by name on an object or, when given
 * a Class, statically on that class. Method lookup scans declared methods from the class up
 * through its superclasses, takes the first match on name and argument count, makes it accessible,
 * and caches it in a small static LRU. Every failure is logged and becomes null.
 */
package com.lorrezo.android.mist.core.internal;

import androidx.collection.LruCache;

import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import p.r.o.x.y.PrivacyApi;

class ReflectUtils {

    private static final LruCache<String, Method> methodCache = new LruCache<>(8);

    /**
     * getField sees only public fields, including inherited ones; a Class argument reads a static
     * field, and a null argument throws, which is logged and returns null.
     */
    public static Object getValue(Object invokedValue, String fieldName) {
        try {
            Class<?> clazz;
            if (invokedValue instanceof Class) {
                clazz = (Class<?>) invokedValue;
                Field field = clazz.getField(fieldName);
                field.setAccessible(true);
                return field.get(null);
            } else {
                clazz = invokedValue.getClass();
                Field field = clazz.getField(fieldName);
                field.setAccessible(true);
                return field.get(invokedValue);
            }
        } catch (Exception e) {
            KbdLog.e("ReflectUtils.getValue() reflect failed", e);
        }
        return null;
    }

    public static Object invoke(Object instance, String methodName, Object... args) {
        try {
            // 找到要反射执行的实际method，包含上溯
            Method method = findMethod(instance, methodName, args);
            if (method == null) {
                return null;
            }
            // A Class target means a static call, so the receiver is null.
            if (instance instanceof Class) {
                return PrivacyApi.invoke(method, null, args);
            } else {
                return PrivacyApi.invoke(method, instance, args);
            }
        } catch (Exception e) {
            KbdLog.e("ReflectUtils.invoke() failed", e);
        }
        return null;
    }

    private static Method findMethod(Object instance, String methodName, Object... args) {
        Class<?> clazz;
        if (instance instanceof Class) {
            clazz = (Class<?>) instance;
        } else {
            clazz = instance.getClass();
        }

        // Keyed by class, name and argument count, so overloads with different argument counts
        // get separate cache entries.
        String key = clazz.getName() + "_" + methodName + "_" + args.length;
        Method method = methodCache.get(key);
        if (method != null) {
            return method;
        }

        // A method declared only in a superclass is found after the subclass's own declared
        // methods miss; within one class, the first match follows getDeclaredMethods order, which
        // is unspecified.
        while (clazz != null) {
            method = null;
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                if (methodName.equals(m.getName()) && matchesParameters(m.getGenericParameterTypes(), args)) {
                    method = m;
                    m.setAccessible(true);
                    break;
                }
            }
            if (method != null) {
                // Only hits are cached, so a name that is never found is rescanned on every call.
                methodCache.put(key, method);
                return method;
            } else {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Returns false when the counts differ; otherwise every path through the loop returns true, so
     * equal counts always match.
     */
    private static boolean matchesParameters(Type[] types, Object... args) {
        if (types.length != args.length) {
            return false;
        }
        if (types.length == 0) {
            return true;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            Class<?> type = null;
            Type typeValue = types[i];
            if (typeValue instanceof Class) {
                type = (Class<?>) typeValue;
            }
            if (type == null) {
                return true;
            }
            if (value != null) {
                value.getClass();
            }
        }

        return true;
    }
}
