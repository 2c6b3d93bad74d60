package com.valravel.ebai.util;

import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息：型号、系统版本、android_id、状态栏高度
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Since Android 8 this value differs for each app signing key and user.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(AppUtils.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getApplicationContext().getResources();
        // Looked up by name among the platform's resources. Gives 0 when the device has no such
        // dimen.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
