package com.valravel.ebai.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts read from the system: model, OS version, android id, status bar height.
 */
public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The OS release, e.g. "15". */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The OS as platform and release, e.g. "Android 15". */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidId() {
        Context context = AppUtils.getApplicationContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getStatusBarHeight() {
        Context context = AppUtils.getApplicationContext();
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
