/*
 * Finds a method by class name and method name alone, ignoring parameter types, and memoises hits
 * in a process-wide map keyed "className_methodName". Misses are not stored, so a failed lookup
 * repeats the reflection scan on every call.
 */
package com.lorrezo.android.mist.core.expression;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ExpCache {

    private static HashMap<String, Method> methodCache = new HashMap<>();

    public static Method obtainStaticMethodIgnoreSignature(String className, String methodName) throws ClassNotFoundException {
        String key = String.format("%s_%s", className, methodName);
        if (methodCache.containsKey(key)) {
            return methodCache.get(key);
        }

        // An unknown class name throws ClassNotFoundException, which propagates to the caller.
        Class<?> aClass = Class.forName(className);
        Method finalFoundMethod = findDeclaredMethod(aClass, methodName);

        if (null != finalFoundMethod) {
            methodCache.put(key, finalFoundMethod);
        }

        return finalFoundMethod;
    }

    private static Method findDeclaredMethod(Class aClass, String methodName) {
        Method finalFoundMethod = null;
        // Only methods declared on the class itself are searched. With overloads, the first name
        // match in getDeclaredMethods order wins, whatever its parameters. setAccessible lets
        // private methods be invoked.
        for (Method method : aClass.getDeclaredMethods()) {
            if (methodName.equals(method.getName())) {
                method.setAccessible(true);
                finalFoundMethod = method;
                break;
            }
        }

        return finalFoundMethod;
    }
}
