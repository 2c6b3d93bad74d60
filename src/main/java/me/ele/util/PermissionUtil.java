/*
 * Static checks of what the running app may do: change system settings, read or write external
 * storage, and hold a given set of permissions. Below Android 6.0 the permission queries are
 * skipped and report granted. The storage checks also require external storage to be mounted.
 * Results and denials are written to the error log.
 */
package me.ele.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

/**
 * <p>应用安全相关工具类。可用于检查权限、是否有修改系统设置的权限。</p>
 * <br/>
 * <h2>适用对象</h2>
 *
 * <ul>
 * <li>1.问题：检查是否有权限修改系统设置、读取sd卡、写入sd卡。</li>
 * </ul>
 * <h2>结论：</h2>
 * <ul>
 * <li>1.使用该工具类可以快速实现上述功能。</li>
 * </ul>
 */
public class PermissionUtil {

    static final String TAG = PermissionUtil.class.getName();

    private PermissionUtil() {
        // Throwing here stops creation through reflection as well.
        throw new AssertionError("no instance");
    }

    static void notNull(final Object obj, final String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * 当前应用宿主的操作系统版本是否不低于 Android 6.0
     *
     * @return true：不低于 false：低于
     */
    public static boolean isAboveAndroid60() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查当前应用是否能修改系统设置
     */
    public static boolean canWriteSetting(Context context) {
        // Starts true, so below Android 6.0 settings writes are reported as allowed without
        // asking. The null check on context still runs on every version.
        boolean flag = true;
        notNull(context, "context is null");
        if (PermissionUtil.isAboveAndroid60()) {
            flag = Settings.System.canWrite(context);
        }
        Log.e(TAG, "canWrite = " + flag);
        return flag;
    }

    /**
     * 检查是否有写入sd卡权限
     */
    public static boolean canWriteToSdcard(Context context) {
        boolean canWrite = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both conditions must hold: a granted permission with unmounted or removed storage still
        // gives false.
        boolean isAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return canWrite && isAvailable;
    }

    /**
     * 检查是否有读取sd卡权限
     */
    public static boolean canReadFromSdcard(Context context) {
        // SDK 16 and lower check the write permission; later versions check the read permission.
        boolean canRead = checkPermission(context, Build.VERSION.SDK_INT > 16 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return canRead && isAvailable;
    }

    /**
     * 检查参数中的所有权限<br />
     * 当一个或多个权限未被授予, 则返回false<br />
     * Note: 理论上, 和PackageManager#checkPermission是等价的
     *
     * @param context application context
     * @param perms   permissions array
     * @return if all permissions all granted return true, otherwise return false
     */
    public static boolean checkPermission(Context context, final String... perms) {
        // granted starts true and can only turn false. An empty perms array, or one holding only
        // null or empty names, gives true. Below 6.0 nothing is checked, and context is not tested
        // for null.
        boolean granted = true;
        if (PermissionUtil.isAboveAndroid60()) {
            notNull(context, "context is null");
            // The loop does not stop at the first denial, so every denied permission is logged.
            for (String perm : perms) {
                if (!TextUtils.isEmpty(perm)) {
                    // Checks the grant for this process's own pid and uid.
                    int permRet = context.checkPermission(perm, Process.myPid(), Process.myUid());
                    if (PackageManager.PERMISSION_GRANTED != permRet) {
                        Log.e(TAG, "permission " + perm + " denied");
                        granted = false;
                    }
                }
            }
        }
        return granted;
    }
}
