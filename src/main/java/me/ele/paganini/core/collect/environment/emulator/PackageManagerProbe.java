/*
 * PackageManagerProbe holds static native entry points and one Java method, isHooked, which
 * inspects the process's package manager through reflection. isHooked records its finding in two
 * shared static fields. It ORs a bit mask into flags, and it writes the handler or class-loader
 * class name into proxyClassName. Because both are static and never reset in Java, their values
 * build up across calls and are shared by every caller.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ali.security.MinosSecurityLoad;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import p.r.o.x.y.PrivacyApi;

public class PackageManagerProbe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Only ever ORed into, never cleared here, so once the 0x1388 bits are set they stay set for
     * the life of the process.
     */
    private static int flags = 0;
    private static Context appContext = null;
    /**
     * Starts as "default" and is overwritten by isHooked with the proxy handler's class name or
     * the package manager's class-loader name.
     */
    private static String proxyClassName = "default";

    private native static Bitmap b(ApplicationInfo info);
    private native static String a(ApplicationInfo info);
    private native static boolean a(PackageInfo info);
    private native static Bitmap a(Drawable drawable);

    public native static long a(Context context);
    public native static boolean b();
    public native static String a();
    public native static boolean c();

    public native static boolean d();

    // Reports a hooked package manager: a proxied sPackageManager or one loaded outside the boot class loader.
    public static boolean isHooked(Context context) {
        try {
            // ActivityThread is a hidden framework class, so it is reached by name; a missing
            // class or member ends in the catch block and a false result.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method methodCurrentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");

            // The null receiver fits currentActivityThread being fetched as a static method.
            Object activityThread = PrivacyApi.invoke(methodCurrentActivityThread, null);
            Field fieldPackageManager = activityThreadClass.getDeclaredField("sPackageManager");

            // The field is not public, so access must be forced before get can read it.
            fieldPackageManager.setAccessible(true);
            Object packageManager = fieldPackageManager.get(activityThread);

            // A java.lang.reflect.Proxy instance means calls are routed through an
            // InvocationHandler; the handler's class name is kept so the replacement can be
            // identified afterwards.
            if (packageManager instanceof Proxy) {
                Proxy pmProxy = (Proxy) packageManager;
                InvocationHandler handler = Proxy.getInvocationHandler(pmProxy);
                proxyClassName = handler.getClass().getName();
                flags |= 0x1388;
                return true;
            }

            // The package manager's class loader is checked only when the first test did not
            // return.
            ClassLoader classLoader = context.getPackageManager().getClass().getClassLoader();
            proxyClassName = classLoader.getClass().getName();

            // Any loader other than java.lang.BootClassLoader counts as hooked; proxyClassName
            // keeps the loader name either way, so after a false return from here it holds
            // "java.lang.BootClassLoader".
            if (!proxyClassName.equals("java.lang.BootClassLoader")) {
                flags |= 0x1388;
                return true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException | NoSuchFieldException e) {}
        // Reached when neither check fires or when a listed reflection exception was swallowed;
        // proxyClassName may already have been changed by then.
        return false;
    }
}
