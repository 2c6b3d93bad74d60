/*
 * Builds and immediately shows the dialog that explains a denial. One button sends the user to the
 * relevant system settings page and the other cancels. The Activity and Fragment versions mirror
 * each other. The app permission page is started for result with the caller's request code, so the
 * return reaches onActivityResult, where AlertHandler re-checks.
 */
package com.valravel.ebai.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valravel.ebai.permission.Manufacturer;
import com.valravel.ebai.permission.PermissionRejectDialog;
import com.valravel.ebai.permission.SettingsCompat;
import com.valravel.ebai.permission.definitions.OnCanceledListener;

public class DialogUtils {
    // 跳转到应用权限设置页
    private static void startAppPermissionSettings(Activity activity, int requestCode) {
        try {
            Intent intent = Manufacturer.isVivo() ? SettingsCompat.manageVivoSettings(activity) : SettingsCompat.manageCommonSettings(activity);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private static void startAppPermissionSettings(Fragment fragment, int requestCode) {
        try {
            // Same as the Activity version, but the intent is built from the fragment's context
            // and started through the fragment, which receives the result.
            Intent intent = Manufacturer.isVivo() ? SettingsCompat.manageVivoSettings(fragment.getContext()) : SettingsCompat.manageCommonSettings(fragment.getContext());
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 生成设置权限的弹窗，附对应事件
     * 可以通过{@link OnCanceledListener}自定义各种事件
     *
     * @param activity
     * @param permissions
     * @param message
     * @param requestCode
     * @param onCanceledListener
     * @return
     */
    public static Dialog getDialog(final Activity activity, String[] permissions, String message, int requestCode, OnCanceledListener onCanceledListener) {
        // The final show() displays the dialog before it is returned, so callers get one already
        // on screen. The negative button goes to settings and the positive button cancels.
        return new PermissionRejectDialog(activity)
                .setMessage(message)
                .setTitle("权限说明")
                .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Several permissions go to the app's general permission page. A single
                        // overlay or write-settings permission opens its own special page instead,
                        // without the request code. An empty array opens nothing and only
                        // dismisses. Example: {CAMERA} goes to the app page and
                        // {SYSTEM_ALERT_WINDOW} to the overlay page.
                        if (permissions.length > 1) {
                            startAppPermissionSettings(activity, requestCode);
                        } else if (permissions.length == 1) {
                            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[0])) {
                                SettingsCompat.manageDrawOverlays(activity);
                            } else if (Manifest.permission.WRITE_SETTINGS.equals(permissions[0])) {
                                SettingsCompat.manageWriteSettings(activity);
                            } else {
                                startAppPermissionSettings(activity, requestCode);
                            }
                        }

                        // Dismissed after launching settings; AlertHandler shows it again on
                        // return if permissions are still missing.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional; with null, the button only dismisses the
                        // dialog.
                        if (onCanceledListener != null) {
                            onCanceledListener.onCanceled();
                        }

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 生成设置权限的弹窗，附对应事件
     * 可以通过{@link OnCanceledListener}自定义各种事件
     *
     * @param fragment
     * @param permissions
     * @param message
     * @param requestCode
     * @param onCanceledListener
     * @return
     */
    public static Dialog getDialog(final Fragment fragment, String[] permissions, String message, int requestCode, OnCanceledListener onCanceledListener) {
        return new PermissionRejectDialog(fragment.getContext())
                .setMessage(message)
                .setTitle("权限说明")
                .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same branching as the Activity version; special pages are opened with
                        // the fragment's context.
                        if (permissions.length > 1) {
                            startAppPermissionSettings(fragment, requestCode);
                        } else if (permissions.length == 1) {
                            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[0])) {
                                SettingsCompat.manageDrawOverlays(fragment.getContext());
                            } else if (Manifest.permission.WRITE_SETTINGS.equals(permissions[0])) {
                                SettingsCompat.manageWriteSettings(fragment.getContext());
                            } else {
                                startAppPermissionSettings(fragment, requestCode);
                            }
                        }

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCanceledListener != null) {
                            onCanceledListener.onCanceled();
                        }

                        dialog.dismiss();
                    }
                })
                .show();
    }
}
