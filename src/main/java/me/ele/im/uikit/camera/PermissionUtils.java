package me.ele.im.uikit.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionCamera(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean isPermissionRead(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isPermissionWrite(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True only when camera, read and write are all granted.
     */
    public static boolean isPermissionAll(Context context) {
        return isPermissionCamera(context) && isPermissionRead(context) && isPermissionWrite(context);
    }
}
