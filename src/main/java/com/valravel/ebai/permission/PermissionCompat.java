/*
 * Checks and requests Android runtime permissions. checkPermission decides one permission's state,
 * filterDeniedPermissions runs it over a list into a map, and the isGranted overloads treat an
 * empty map of denied permissions as success. Below API 23, every permission is reported granted
 * and nothing is filtered. Normal permissions are requested through ActivityCompat, or through
 * PrivacyApi for fragments; write-settings and overlay access open their system settings screens
 * instead.
 */
package com.valravel.ebai.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.valravel.ebai.permission.definitions.OnCanceledListener;
import com.valravel.ebai.permission.handlers.AlertHandler;
import com.valravel.ebai.permission.handlers.RequestHandler;
import com.valravel.ebai.permission.handlers.SpecialPermissionRequestHandler;
import com.valravel.ebai.permission.utils.DialogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

import me.ele.ebai.logger.Logger;
import me.ele.privacy.error.InvokeOriginalMethodException;

import p.r.o.x.y.PrivacyApi;

public class PermissionCompat {
    protected static final String TAG = "permission";

    private static Method sMethod;

    /**
     * Fixed permission-to-integer table, filled once by the static block below.
     */
    private static final ArrayMap<String, Integer> PERMISSION_MAPPING = new ArrayMap<>();

    static {
        PERMISSION_MAPPING.put(Manifest.permission.READ_PHONE_STATE, 51);
        PERMISSION_MAPPING.put(Manifest.permission.CAMERA, 26);
        PERMISSION_MAPPING.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
        PERMISSION_MAPPING.put(Manifest.permission.ACCESS_FINE_LOCATION, 1);
        PERMISSION_MAPPING.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 60);
        PERMISSION_MAPPING.put(Manifest.permission.READ_EXTERNAL_STORAGE, 59);
        PERMISSION_MAPPING.put(Manifest.permission.CALL_PHONE, 13);
        PERMISSION_MAPPING.put(Manifest.permission.WRITE_SETTINGS, 23);
        PERMISSION_MAPPING.put(Manifest.permission.WAKE_LOCK, 40);
        PERMISSION_MAPPING.put(Manifest.permission.VIBRATE, 3);
        PERMISSION_MAPPING.put(Manifest.permission.SYSTEM_ALERT_WINDOW, 24);
        PERMISSION_MAPPING.put(Manifest.permission.RECORD_AUDIO, 27);
        PERMISSION_MAPPING.put(Manifest.permission.READ_CONTACTS, 4);
    }

    public static ArrayMap<String, Integer> checkPermissions(Context context, String... permissions) {
        PermissionExplain.updateAppName(context);

        return filterDeniedPermissions(context, false, permissions);
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED; a null permission throws
     * IllegalArgumentException after the debug log.
     */
    public static int checkPermission(Context context, String permission) {
        PermissionExplain.updateAppName(context);
        Logger.t(TAG).d("#checkPermission: context = [" + context + "], permission = [" + permission + "]");
        if (permission == null) {
            throw new IllegalArgumentException("permission should not be null !");
        }

        int targetSDKVersion = context.getApplicationInfo().targetSdkVersion;

        int grantType;

        // Both branches below API 23 answer granted, since permissions there are granted at
        // install time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        } else { // checking permissions

            if (targetSDKVersion < Build.VERSION_CODES.M) {
                // For apps targeting below 23, PermissionChecker can return an app-op denial
                // value, which is folded into PERMISSION_DENIED along with any other non-granted
                // result.
                grantType = PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                grantType = Settings.System.canWrite(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                grantType = Settings.canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else {
                if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return PackageManager.PERMISSION_DENIED;
                }

                // Between API 23 and 28, a standard grant is still tested against the manufacturer
                // rule below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // from Android 10, we use google official checking API
                    return ActivityCompat.checkSelfPermission(context, permission);
                }

                // On a manufacturer flagged by isAbnormalRom, a permission the system reports as
                // granted can still come back denied. For example, on API 26 with
                // READ_EXTERNAL_STORAGE granted but its app op not allowed, Manufacturer.isGranted
                // is false and the result is DENIED.
                if (Manufacturer.isAbnormalRom() && !Manufacturer.isGranted(context, permission)) {
                    return PackageManager.PERMISSION_DENIED;
                }
                return PackageManager.PERMISSION_GRANTED;
            }
        }
        return grantType;
    }

    /**
     * With onlyDenied true, the map holds only denied entries; with false, it maps each permission
     * to its status. Null or empty input, or an API level below 23, gives an empty map, and
     * repeated names collapse to one key. For example, CAMERA denied and RECORD_AUDIO granted with
     * onlyDenied true give {CAMERA: PERMISSION_DENIED}.
     */
    public static ArrayMap<String, Integer> filterDeniedPermissions(Context context, boolean onlyDenied, String... permissions) {
        ArrayMap<String, Integer> permissionMap = new ArrayMap<>();
        if (permissions == null || permissions.length == 0) {
            return permissionMap;
        }

        Logger.t(TAG).d("#filterDeniedPermissions: context = [" + context + "], isOnlyDeniedPermissions = [" + onlyDenied + "], permissions = [" + Arrays.toString(permissions) + "]");

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return permissionMap;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permissionMap;
        } else { // checking permissions

            for (String permission : permissions) {
                int status = checkPermission(context, permission);

                if (status == PackageManager.PERMISSION_DENIED) {
                    permissionMap.put(permission, PackageManager.PERMISSION_DENIED);
                } else if (status == PackageManager.PERMISSION_GRANTED && !onlyDenied) {
                    permissionMap.put(permission, PackageManager.PERMISSION_GRANTED);
                }
            }
            Logger.t(TAG).d("filterDeniedPermissions result : " + permissionMap.toString());
        }
        return permissionMap;
    }

    /**
     * An empty list, or an API level below 23, also counts as granted because both yield an empty
     * map.
     */
    public static boolean isGranted(Context context, String... permissions) {
        return filterDeniedPermissions(context, true, permissions).isEmpty();
    }

    @Deprecated
    public static boolean isGranted(Activity activity, String... permissions) {
        return filterDeniedPermissions(activity, true, permissions).isEmpty();
    }

    @Deprecated
    public static boolean isGranted(Activity activity, String permission) {
        return checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system request is issued first; its result arrives through the activity's
     * onRequestPermissionsResult, and the handler keeps the application context, request code and
     * permissions.
     */
    public static RequestHandler requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return new RequestHandler(activity.getApplicationContext(), requestCode, permissions);
    }

    public static RequestHandler requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        requestPermissionsSafely(fragment, permissions, requestCode);
        // fragment.getContext() is null while the fragment is not attached to a host, and the
        // handler receives that value as it is.
        return new RequestHandler(fragment.getContext(), requestCode, permissions);
    }

    public static boolean canWriteSettings(Context context) {
        return SettingsCompat.canWriteSettings(context);
    }

    /**
     * Returns null without opening any screen when writing is already allowed or the device is
     * below API 23, so callers check for null before using the handler.
     */
    public static SpecialPermissionRequestHandler requestSystemSettingPermission(Activity activity, int requestCode) {
        if (SettingsCompat.canWriteSettings(activity)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the settings screen for this app; its outcome comes back
            // through onActivityResult with requestCode.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
            return new SpecialPermissionRequestHandler(activity, requestCode, Manifest.permission.WRITE_SETTINGS);
        } else {
            return null;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        return SettingsCompat.canDrawOverlays(context);
    }

    /**
     * Same pattern for overlay access: null when already allowed or below API 23, otherwise the
     * overlay settings screen for this app is opened.
     */
    public static SpecialPermissionRequestHandler requestSystemAlertWindowPermission(Activity activity, int requestCode) {
        if (SettingsCompat.canDrawOverlays(activity)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
            return new SpecialPermissionRequestHandler(activity, requestCode, Manifest.permission.SYSTEM_ALERT_WINDOW);
        } else {
            return null;
        }
    }

    public static AlertHandler alertDirectly(Activity activity, String permission, String message, int requestCode, OnCanceledListener onCanceledListener) {
        // The single permission is wrapped in a one-element array for the dialog, and the same
        // request code goes to both the dialog and the handler.
        return new AlertHandler(DialogUtils.getDialog(activity, new String[]{permission}, message, requestCode, onCanceledListener), activity, requestCode, permission);
    }

    private static void requestPermissionsSafely(Fragment fragment, String[] permissions, int requestCode) {
        // falls back to the fragment's own request when the privacy layer asks for the original call
        try {
            PrivacyApi.requestPermissions(fragment, permissions, requestCode);
        } catch (InvokeOriginalMethodException e) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

}
