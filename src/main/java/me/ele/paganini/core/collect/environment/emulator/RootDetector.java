/*
 * RootDetector exposes static native methods. It keeps three static int fields, shared
 * process-wide, that all start at 0 and are not changed by any Java code shown.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class RootDetector {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private static int rootFlags = 0;
    private static int checkCountRoot = 0;
    private static int hitCount = 0;

    private native static void d();
    private native static void e();

    private native static boolean f();
    private native static boolean g();

    public native static long a(Context context);
    public native static boolean c();
    public native static boolean b(Context context);
    public native static int a();
    public native static int b();
}
