/*
 * Holds the permissions and context after the settings round trip. Each isGranted call makes a
 * fresh check through PermissionCompat rather than returning a stored answer.
 */
package com.valravel.ebai.permission.handlers;

import android.content.Context;

import com.valravel.ebai.permission.PermissionCompat;

public class AlertResultHandler {
    private final String[] mPermissions;
    private final Context mContext;

    public AlertResultHandler(Context context, String[] permissions) {
        this.mPermissions = permissions;
        this.mContext=context;
    }

    public boolean isGranted() {
        return PermissionCompat.isGranted(mContext, mPermissions);
    }

    public String[] getPermissions() {
        return mPermissions;
    }
}
