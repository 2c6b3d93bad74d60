/*
 * Keeps process-wide app data in lazily filled static fields. The Context comes from
 * setApplicationContext or, failing that, from a reflective call to
 * ActivityThread.currentApplication. The app label, package name, version name and version code
 * are read from PackageManager through that Context. Each getter returns its cached value once
 * set; otherwise it does the lookup and caches only on success. Failures return a fallback without
 * caching, so later calls retry. getMetaData caches nothing and looks up the data on every call.
 */
package me.ele.foundation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

/**
 * 进程全局数据类
 */
public class Application {
    /**
     * Null until set or found; getApplicationContext stores the reflective result here so the
     * reflection runs at most once after a non-null hit.
     */
    private static Context CONTEXT;
    private static String appName;
    private static String pkgName;
    /**
     * Integer.MIN_VALUE marks "not loaded yet", because an int cannot be null.
     */
    private static int verCode = Integer.MIN_VALUE;
    private static String verName;

    private Application() {
    }

    public static void setApplicationContext(Context context) {
        CONTEXT = context;
    }

    public static Context getApplicationContext() {
        if (CONTEXT != null) {
            return CONTEXT;
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentApplication");
            // currentApplication is static, so the receiver is null. If it returns null, CONTEXT
            // stays null and the next call tries again.
            return CONTEXT = (Context) PrivacyApi.invoke(method, null, (Object[]) null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        if (appName != null) {
            return appName;
        }

        Context ctx = getApplicationContext();
        if (ctx == null) {
            return "";
        }

        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            if (ai == null) {
                return "";
            }

            CharSequence cs = pm.getApplicationLabel(ai);
            if (cs == null) {
                return "";
            }

            if ((appName = (String) cs) == null) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return appName;
    }

    public static String getPackageName() {
        if (pkgName != null) {
            return pkgName;
        }

        Context ctx = getApplicationContext();
        if (ctx == null) {
            return "";
        }

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            if ((pi != null) && (pi.packageName != null)) {
                pkgName = pi.packageName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return pkgName;
    }

    public static String getVersionName() {
        if (verName != null) {
            return verName;
        }

        Context ctx = getApplicationContext();
        if (ctx == null) {
            return "0.0.0";
        }

        try {
            PackageManager pm = ctx.getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            if ((packageInfo == null) || (packageInfo.versionName == null)) {
                return "0.0.0";
            }

            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }

        return verName;
    }

    public static int getVersionCode() {
        if (verCode != Integer.MIN_VALUE) {
            return verCode;
        }

        Context ctx = getApplicationContext();
        if (ctx == null) {
            // -1 is returned but not cached, so a later call with a context can still load the
            // real code.
            return -1;
        }

        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // A null PackageInfo would throw here, and the broad catch turns that into -1.
            verCode = pi.versionCode;
        } catch (Exception e) {
            return -1;
        }

        return verCode;
    }

    public static Bundle getMetaData() {
        Context ctx = getApplicationContext();
        if (ctx != null) {
            PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                // ApplicationInfo.metaData is null when the manifest declares no meta-data, so
                // callers can get null as well as Bundle.EMPTY.
                return ai.metaData;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return Bundle.EMPTY;
    }
}
