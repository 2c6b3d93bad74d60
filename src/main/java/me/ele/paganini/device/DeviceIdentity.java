/*
 * Keeps device identifiers as static state shared by native methods. The public string fields
 * start empty, the private caches start as null or as empty strings, and a public static Context
 * is stored beside them. Every method is native, so the Java side only defines this storage.
 */
package me.ele.paganini.device;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class DeviceIdentity {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private static Object deviceIdCache = null;
    private static Object imsiCache = null;
    private static Object macCache = null;
    private static String serialCache = "";
    private static String androidIdCache = "";

    public static String deviceId = "";
    public static String imsi = "";
    public static String macAddress = "";
    public static String serialNumber = "";

    public static Context appContext = null;

    public static native int a(String di, Context context);

    public static native String a();

    public static native String b();

    public static native String c();

    public static native String a(Context context);

    public static native String d();

    public static native int e();

    public static native String b(Context context);
}
