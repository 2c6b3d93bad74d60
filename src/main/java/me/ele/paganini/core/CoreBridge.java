/*
 * Declares static native entry points overloaded under the names a to f, told apart only by their
 * parameter lists. Class initialization runs SLoad before the first of them can run.
 */
package me.ele.paganini.core;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

/**
 * 核心功能的 native 接口.
 */
public class CoreBridge {

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Java chooses among these overloads at compile time by argument count and types. For example,
     * a("x") binds to the int-returning a(String), while a(5) binds to the boolean-returning
     * a(int).
     */
    public static native int a(Context context, String packageId, String appId, String channel, String version, String sessionId, String userId, String entrance);

    public static native int a(String key);

    public static native int a(String action, int triggerPolicy, int uploadPolicy);

    public static native int a(String key, String value, String type);

    /**
     * A literal true or false picks this overload; a boxed Boolean also unboxes to it, and a null
     * one throws NullPointerException.
     */
    public static native int a(boolean debug);

    public static native String a();

    public static native String a(String key, String value);

    public static native boolean a(int code);

    public static native int b();

    public static native String b(String value);

    public static native String b(String key, String value);

    public static native int c(String key);

    public static native int c(String key, String value);

    public static native String c();

    public static native int d();

    public static native int d(String key, String value);

    public static native boolean d(String key);

    public static native String e();

    public static native String e(String value);

    public static native int f();
}
