package me.ele.im.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package name and version of the host app.
 */
public class AppUtils {
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        // Any failure, including a null context or an unknown package, gives an empty string.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
