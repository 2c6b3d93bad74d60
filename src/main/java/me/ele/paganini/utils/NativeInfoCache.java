/*
 * Declares static natives, two of them private, that return strings or a string map, or take an id
 * string. Three private cache fields start null after the library load; no Java code here reads or
 * fills them.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.util.Map;

public class NativeInfoCache {

    private static String cachedId;
    private static String cachedName;
    private static Map<String, Object> cachedProps;

    public static native String a();

    public static native String b();

    public static native Map<String, String> c();

    public static native void a(String id);

    private static native String d();

    private static native String e();

    // Loads the native library that implements the methods above.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        cachedId = null;
        cachedName = null;
        cachedProps = null;
    }

}
