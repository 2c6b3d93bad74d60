/*
 * Supplies process-wide facts about the running app from its Context and PackageManager. Nearly
 * every method starts from getApplicationContext, which returns the Context given to
 * setApplicationContext or, failing that, one fetched by reflection and then kept. The label,
 * package name and version values are kept in static fields after the first successful read.
 * Failed reads return defaults, are not stored and are retried on the next call. The foreground
 * and process checks scan the running-process list from the ActivityManager.
 */
package com.valravel.ebai.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import me.ele.ebai.logger.Logger;

import p.r.o.x.y.PrivacyApi;

/**
 * Application Information.
 * Used {@link #isForeground()} to judge app status.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    private static String appName;
    private static String pkgName;
    private static String verName;
    /**
     * Integer.MIN_VALUE marks a version code not yet read; any real code replaces it.
     */
    private static int verCode = Integer.MIN_VALUE;

    /**
     * Context shared by the util classes; set through setApplicationContext or filled lazily by
     * reflection.
     */
    private static Context CONTEXT;


    private AppUtils() {
    }

    /**
     * The stored context is handed out as-is by getApplicationContext, so callers should pass the
     * application context rather than a short-lived one.
     */
    public static void setApplicationContext(Context context) {
        CONTEXT = context;
    }

    public static Context getApplicationContext() {
        if (CONTEXT != null) {
            return CONTEXT;
        }

        try {
            // Falls back to the static ActivityThread.currentApplication() through reflection and
            // PrivacyApi.invoke with a null receiver; any failure prints the trace and returns
            // null, so callers must handle a null Context.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            CONTEXT = (Context) PrivacyApi.invoke(method, null, (Object[]) null);
            return CONTEXT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Return the application name.
     */
    public static String getAppName() {
        if (appName != null) {
            return appName;
        }

        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info =
                    pm.getApplicationInfo(context.getPackageName(), 0);
            if (info == null) {
                return result;
            }
            // The label is kept only when non-null, so a missing label is looked up again next
            // time.
            result = (String) pm.getApplicationLabel(info);
            if (result == null) {
                return "";
            }
            appName = result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return 当前应用的包名
     */
    public static String getPackageName() {
        if (pkgName != null) {
            return pkgName;
        }
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        String result = "";
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null && packageInfo.packageName != null) {
                result = packageInfo.packageName;
                // Stored only on success; a failed lookup returns empty and is retried on the next
                // call.
                pkgName = packageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 当前应用的版本名称
     */
    public static String getVersionName() {
        if (verName != null) {
            return verName;
        }
        Context context = getApplicationContext();
        if (context == null) {
            // 0.0.0 is the fallback when no context or version name is available, and it is never
            // stored.
            return "0.0.0";
        }
        String result = "0.0.0";
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null && packageInfo.versionName != null) {
                result = packageInfo.versionName;
                verName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 当前应用的版本号
     */
    public static int getVersionCode() {
        if (verCode != Integer.MIN_VALUE) {
            return verCode;
        }
        // -1 is returned on failure, while verCode stays MIN_VALUE so the next call retries.
        int code = -1;

        Context context = getApplicationContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_CONFIGURATIONS);
                code = packageInfo.versionCode;
                verCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return code;
    }


    public static Bundle getMetaData() {
        Context context = getApplicationContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // This is null when the manifest declares no meta-data; Bundle.EMPTY comes back
                // only when there is no context or the lookup throws.
                return applicationInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return Bundle.EMPTY;
    }


    public static String getSignature() {


        String packageName = getApplicationContext().getPackageName();
        Signature signature;
        try {
            // Takes the first signature and returns the decimal text of its hashCode (for example,
            // a hash of -12345 gives "-12345"), also logged at error level; any failure inside the
            // try yields empty.
            signature = AppUtils.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures[0];
            Logger.e("signature.hashcode=" + signature.hashCode());
            return signature.hashCode() + "";
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /*
     * 检查应用是否处于前台
     */
    public static boolean isForeground() {
        ActivityManager am = (ActivityManager) AppUtils.getApplicationContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        // Processes are matched by package name, so only a process whose name equals the package
        // counts.
        String currentPackageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = PrivacyApi.getRunningAppProcesses(am);
        // A null or empty process list means not foreground.
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                continue;
            }
            // Requires exactly IMPORTANCE_FOREGROUND; any other importance level returns false.
            if (currentPackageName.equals(appProcess.processName) && appProcess.importance == ActivityManager
                    .RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回指定pid的进程是否为应用主进程
     */
    public static boolean isMainProcess(Context context, int pid) {
        // An unmatched pid gives an empty process name, so the result is false.
        return context.getPackageName().equals(getProcessName(context, pid));
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = PrivacyApi.getRunningAppProcesses(mActivityManager);
        if (lists != null) {
            for (ActivityManager.RunningAppProcessInfo info : lists) {
                if (info == null || info.pid != pid) {
                    continue;
                }
                return info.processName;
            }
        }
        return "";
    }

    /**
     * 检测某Service是否正在运行
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || TextUtils.isEmpty(serviceClassName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Integer.MAX_VALUE asks for every running service; the match is on the fully
            // qualified class name, as from Foo.class.getName().
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (runningServiceInfos != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
                    if (serviceInfo == null || serviceInfo.service == null) {
                        continue;
                    }
                    if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * 获取当前进程名
     */
    public static String getCurProcessName() {
        FileInputStream in = null;
        // Reads /proc/self/cmdline, whose first NUL-terminated entry is the process name.
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Stops at the first 0 byte, at end of stream (-1), or after 256 bytes, so longer
            // names are cut; for example, com.app:push followed by NUL yields com.app:push.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns null, not empty, when the file cannot be read or is empty.
        return null;
    }

}
