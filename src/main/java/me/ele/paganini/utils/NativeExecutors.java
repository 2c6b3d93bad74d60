/*
 * Declares static natives, three taking a Runnable and two taking nothing, alongside three private
 * ExecutorService fields. The static block sets all three fields to null after the library load,
 * and no Java code here assigns them again.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.util.concurrent.ExecutorService;

public class NativeExecutors {

    private static ExecutorService ioExecutor;
    private static ExecutorService workExecutor;
    private static ExecutorService uiExecutor;

    public static native void a();

    public static native void a(Runnable runnable);

    public static native void b(Runnable runnable);

    public static native void c(Runnable runnable);

    public static native void b();

    // Loads the native library that implements the methods above.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        ioExecutor = null;
        workExecutor = null;
        uiExecutor = null;
    }

}
