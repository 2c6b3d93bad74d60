/*
 * Declares a session class whose instance, id and token live only in static fields, starting as
 * null, 0 and null. Every method is native.
 */
package me.ele.paganini.core;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话管理类.
 */
public class CoreSession {

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private static CoreSession instance = null;

    private static long sessionId = 0;
    private static String token = null;

    public native static CoreSession a();

    /**
     * Being static synchronized, this call locks CoreSession.class, whereas the instance method
     * a(Context, LinkedHashMap) locks the object, so the two do not block each other.
     */
    public static synchronized native boolean a(Map configs);

    public synchronized native int a(Context context, LinkedHashMap configs);

    public native int b();

    public native String c();

    private native static long d();

    private native static long e();

}
