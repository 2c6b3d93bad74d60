/*
 * Tests the device manufacturer and double-checks three permissions. Build.MANUFACTURER is read
 * once into a static field, and every brand test compares it case-insensitively. isGranted sends
 * the phone-state and storage permissions to checks that use app ops on API 23 and above. Below
 * that, the checks probe real behaviour: reading a device id, creating or deleting a marker file,
 * or listing a directory. Any other permission counts as granted, and any exception makes the
 * answer false.
 */
package com.valravel.ebai.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;

import java.io.File;
import java.io.IOException;

import me.ele.ebai.logger.Logger;

import p.r.o.x.y.PrivacyDevice;

public class Manufacturer {
    static final String MANUFACTURER_XIAOMI = "XIAOMI";
    static final String MANUFACTURER_OPPO = "OPPO";
    static final String MANUFACTURER_MEIZU = "meizu";
    static final String MANUFACTURER_VIVO = "vivo";
    static final String MANUFACTURER_HUAWEI = "HUAWEI";

    private static final String manufacturer = Build.MANUFACTURER;
    private static final String TAG = "permission";

    public static String getName() {
        return manufacturer;
    }

    /**
     * True for three of the five listed manufacturers; PermissionCompat.checkPermission runs the
     * extra isGranted check only for these.
     */
    public static boolean isAbnormalRom() {
        return Manufacturer.isMeizu() || isVivo() || Manufacturer.isOppo();
    }

    public static boolean isMeizu() {
        return MANUFACTURER_MEIZU.equalsIgnoreCase(manufacturer);
    }

    public static boolean isXiaoMi() {
        return MANUFACTURER_XIAOMI.equalsIgnoreCase(manufacturer);
    }

    public static boolean isVivo() {
        return MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer);
    }

    public static boolean isOppo() {
        return MANUFACTURER_OPPO.equalsIgnoreCase(manufacturer);
    }

    public static boolean isHuawei() {
        return MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer);
    }

    public static boolean isGranted(Context context, String permission) {
        try {
            boolean result = false;
            // Only the phone-state branch reaches the debug log below; the two storage branches
            // return at once.
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    result = checkReadPhoneState(context);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return checkReadStorage(context);
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return checkWriteStorage(context);
                default:
                    // Permissions without a dedicated check are reported as granted.
                    result = true;
            }

            Logger.t(TAG).d("isGranted for Rom: " + Manufacturer.getName() + "\uff1acontext = [" + context + "], permission = [" + permission + "]" + ": result: " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).e("Exception Raised in #isPermissionGranted from Rom " + Manufacturer.getName() + ":  ", e);
            return false;
        }

    }

    private static boolean checkReadPhoneState(Context context) throws Exception {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 23, a null or empty device id is taken to mean the permission is denied.
            String deviceId = PrivacyDevice.getDeviceId(tm);
            if (TextUtils.isEmpty(deviceId)) {
                result = false;
            }
        }
        return result;

    }

    private static boolean checkWriteStorage(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            File testFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getParentFile().getPath(), ".ebai.permission");
            // Each call below API 23 flips the marker file: a missing file is created and an
            // existing one deleted, and the result is whether that write succeeded; an IOException
            // while creating falls through to false.
            if (!testFile.exists()) {
                try {
                    return testFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return testFile.delete();
            }
            return false;
        }

    }

    private static boolean checkReadStorage(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getParentFile().getPath());
            // listFiles returns null when the directory cannot be read, so a non-null array counts
            // as read access.
            return file.listFiles() != null;
        }

    }

    /**
     * Checks the permission through its app op; false when it has no op.
     */
    public static boolean checkPermission(Context context, String permission) {
        try {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (!TextUtils.isEmpty(op)) {
                // noteOp records the operation for this app's own uid and package; only
                // MODE_ALLOWED counts, so ignored, errored or default modes all give false.
                return AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
