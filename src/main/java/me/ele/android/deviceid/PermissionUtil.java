/*
 * Answers runtime capability questions for the device-id code: whether the app may modify system
 * settings, and whether external storage is both permitted and mounted for writing or reading.
 * Each storage check needs two things at once: a permission result from checkPermission and a
 * mounted external storage state. Below Android 6.0 the permission checks report granted without
 * asking the system.
 */
package me.ele.android.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class PermissionUtil {

    static final String TAG = PermissionUtil.class.getName();

    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private PermissionUtil() {
        throw new AssertionError("no instance");
    }

    static void notNull(Object obj, String hint) {
        if (obj == null) {
            throw new NullPointerException(hint);
        }
    }

    public static boolean isAboveAndroid60() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查是否可以修改SystemSetting
     */
    public static boolean canWriteSetting(Context context) {
        notNull(context, "context is null");
        // Stays true below Android 6.0, where the write-settings check is not performed.
        boolean res = true;
        if (isAboveAndroid60()) {
            res = Settings.System.canWrite(context);
        }

        Log.e(TAG, "canWrite = " + res);

        return res;
    }

    public static boolean canWriteToSdcard(Context context) {
        boolean granted = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return granted && mounted;
    }

    public static boolean canReadFromSdcard(Context context) {
        String permission;
        // API level 17 and above checks the read permission; older levels check the write
        // permission instead.
        if (Build.VERSION.SDK_INT > 16) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        boolean granted = checkPermission(context, permission);
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return granted && mounted;
    }

    public static boolean checkPermission(Context context, String... perms) {

        // Starts true, so an empty perms array or any call below Android 6.0 yields granted. The
        // loop does not stop at the first denial, so every denied permission is logged.
        boolean res = true;

        if (isAboveAndroid60()) { //安卓6.0以下默认允许

            notNull(context, "context is null");

            for (String perm : perms) {

                if (TextUtils.isEmpty(perm)) {
                    continue;
                }

                if (context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "permission " + perm + " denied");
                    res = false;
                }
            }
        }

        return res;
    }

}
