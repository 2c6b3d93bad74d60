/*
 * Turns the platform's permission request callback into a ResultHandler that holds a
 * per-permission status map. It is built with either a Context or a Fragment, plus the request
 * code and the permissions asked for. onRequestPermissionsResult then verifies the code and
 * resolves the context. It classifies each result as granted (0), denied (-1) or, on some ROMs,
 * permanently denied (-2).
 */
package com.valravel.ebai.permission.handlers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.valravel.ebai.permission.Manufacturer;
import com.valravel.ebai.permission.PermissionCompat;

/**
 * 权限请求顺序
 * 1. 申请
 * {@see Fragment#onRequestPermissionsResult()}
 * 2. 如果权限出现被拒绝（1个以上权限被拒绝都算拒绝），弹出Dialog
 * 3. 如果用户点击跳转到settings手动授权
 * {@see Activity#onActivityResult(int, int, Intent)}
 * 4. 核对权限，因为是重新进入app，则所有提示的权限都被核对
 */

public class RequestHandler {
    private final int mRequestCode;
    private Context mContext;
    private final String[] mPermissions;
    /**
     * Set only by the Fragment constructor; its context is read later, when results arrive.
     */
    private Fragment mFragment;

    public RequestHandler(Context context, int requestCode, String... permissions) {
        this.mRequestCode = requestCode;
        this.mContext = context;
        this.mPermissions = permissions;
    }

    public RequestHandler(Fragment fragment, int requestCode, String... permissions) {
        this.mRequestCode = requestCode;
        this.mFragment = fragment;
        this.mPermissions = permissions;
    }

    public int requestCode() {
        return mRequestCode;
    }

    public ResultHandler onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            throw new IllegalArgumentException("Wrong Argument: your requestCode " + requestCode + " is not match " + mRequestCode);
        }

        // Resolved here rather than in the constructor, so the fragment's context is looked up at
        // result time. If the fragment is detached, getContext() returns null.
        if (mContext == null && mFragment != null) {
            mContext = mFragment.getContext();
        }

        ArrayMap<String, Integer> permissionsResult;
        String[] perms;

        // With no permissions in the callback, the stored list is re-checked through
        // PermissionCompat instead of relying on grantResults.
        if (permissions == null || permissions.length == 0) {
            perms = mPermissions;
            permissionsResult = PermissionCompat.filterDeniedPermissions(mContext, false, perms);
        } else {
            perms = permissions;

            permissionsResult = new ArrayMap<>();
            // grantResults is read by the same index, so it must be at least as long as
            // permissions. Example on a normal ROM: {CAMERA, RECORD_AUDIO} with {0, -1} gives
            // {CAMERA:0, RECORD_AUDIO:-1}.
            for (int i = 0; i < perms.length; i++) {
                String p = perms[i];
                int state = grantResults[i];

                if (state == PackageManager.PERMISSION_GRANTED) {
                    // 部分异常ROM在Android 10以下回调授权不代表真正授权，需再次核对，未授权视为永久拒绝(-2)
                    if (Manufacturer.isAbnormalRom() && Build.VERSION.SDK_INT < 29) {
                        boolean granted = Manufacturer.isGranted(mContext, p);
                        if (granted) {
                            state = PackageManager.PERMISSION_GRANTED;
                        } else {
                            // On an affected ROM below API 29, a reported grant that
                            // Manufacturer.isGranted rejects becomes -2. ResultHandler counts that
                            // as both denied and denied forever.
                            state = -2;
                        }
                    } else {
                        state = PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    state = PackageManager.PERMISSION_DENIED;
                }

                permissionsResult.put(p, state);
            }
        }
        return new ResultHandler(mContext, permissionsResult, perms);
    }

}
