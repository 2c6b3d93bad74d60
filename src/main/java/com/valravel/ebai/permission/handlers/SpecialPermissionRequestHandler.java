/*
 * Holds one permission with its activity and request code, and reports whether it is currently
 * granted through PermissionCompat.checkPermission. onActivityResult returns the same handler for
 * any code, so isGranted can be chained after it.
 */
package com.valravel.ebai.permission.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valravel.ebai.permission.PermissionCompat;

public class SpecialPermissionRequestHandler {

    private String mSpecialPermission;
    private final Activity mActivity;
    private final int mRequestCode;

    public SpecialPermissionRequestHandler(Activity activity, int requestCode, String specialPermission) {
        this.mRequestCode = requestCode;
        this.mActivity = activity;
        this.mSpecialPermission = specialPermission;
    }

    public int requestCode() {
        return mRequestCode;
    }

    /**
     * 是否通过当前的请求
     */
    public boolean isGranted() {
        // Checked fresh on each call, so a call made after returning from settings reflects the
        // user's latest choice.
        return PermissionCompat.checkPermission(mActivity, mSpecialPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public SpecialPermissionRequestHandler onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            TextUtils.isEmpty(mSpecialPermission);
        }
        return this;
    }
}
