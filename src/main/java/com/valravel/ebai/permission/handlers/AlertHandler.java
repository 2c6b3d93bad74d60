/*
 * Tracks the settings dialog shown after a denial. When the settings screen returns with the
 * matching request code, it re-checks the permissions and then re-shows or dismisses that dialog.
 * ResultHandler creates it and may later swap in a new dialog.
 */
package com.valravel.ebai.permission.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.valravel.ebai.permission.PermissionCompat;

public class AlertHandler {

    private Dialog mDialog;
    private int mRequestCode;
    private final String[] mPermissions;
    private Context mContext;

    public AlertHandler(Dialog dialog, Context context, int requestCode, String... permissions) {
        this.mDialog = dialog;
        this.mRequestCode = requestCode;
        this.mPermissions = permissions;
        this.mContext = context;
    }

    public int requestCode() {
        return mRequestCode;
    }

    /**
     * Must be called from onActivityResult with the code passed to startActivityForResult. Any
     * other code throws, so callers should compare against requestCode() first.
     */
    public AlertResultHandler onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            throw new IllegalArgumentException("requestCode '" + requestCode + "' not match alert RequestCode" + mRequestCode);
        }

        if (!PermissionCompat.isGranted(mContext, mPermissions)) {
            // if not granted, re-show dialog
            mDialog.show();
        } else {
            mDialog.dismiss();
        }

        // A new result object is made on each call; it re-checks when asked instead of storing the
        // check made above.
        return new AlertResultHandler(mContext, mPermissions);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }
}
