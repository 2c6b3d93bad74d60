package me.ele.im.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class LocationPermissionUtils {

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * True when either fine or coarse is granted; coarse alone is enough here.
     */
    public static boolean isPermissionLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both fine and coarse are granted.
     */
    public static boolean isPermissionAll(Context context) {
        for (String p : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void ToastLocation(Context context) {
        // Fixed literal text, not a string resource.
        Toast.makeText(context, "请开启定位权限", Toast.LENGTH_SHORT).show();
    }
}
