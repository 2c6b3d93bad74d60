/*
 * Declares two static natives with the same signature: a string key, an Exception and a map of
 * extras. DPJ2CLoader calls a with its failure keys and the failing name stored under param.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeErrorReporter {
    private static Set<String> failedKeys;
    private static Set<String> warnedKeys;

    public static native void a(String key, Exception e, Map<String, Object> extras);

    public static native void b(String key, Exception e, Map<String, Object> extras);

    // Loads the native library that implements the methods above.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        failedKeys = new HashSet<>();
        warnedKeys = new HashSet<>();
    }

}
