package com.alibaba.aes.autolog.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers for reading view internals of optional libraries.
 */
public class ReflectUtil {

    /**
     * The first of the class names that can be loaded, or null.
     */
    public static Class<?> getCurrentClass(String[] classNames) {
        // Order matters: when several classes are present, the earlier name wins.
        for (String name : classNames) {
            try {
                // Catches Throwable, so a class that fails to link or initialise is skipped as
                // well.
                return Class.forName(name);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * The value of a declared field of clazz (or its superclasses) on target, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findField(Class<?> clazz, Object target, String fieldName) {
        // Walks up so a field declared in a superclass is found. A missing field moves to the
        // parent, and any other failure returns null.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException ignored) {
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
