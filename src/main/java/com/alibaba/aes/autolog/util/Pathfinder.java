/*
 * Reports whether obj's class or a superclass has the given canonical name, stopping at Object or
 * at a class without a canonical name.
 */
package com.alibaba.aes.autolog.util;

public class Pathfinder {

    public static boolean hasClassName(Object obj, String className) {
        Class clazz = obj.getClass();
        while (clazz.getCanonicalName() != null) {
            if (clazz.getCanonicalName().equals(className)) {
                return true;
            }
            if (clazz == Object.class) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

}
