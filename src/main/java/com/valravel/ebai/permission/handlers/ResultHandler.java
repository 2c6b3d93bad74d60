/*
 * Answers questions about one permission request from its status map: 0 is granted, anything else
 * is denied, and -2 is permanently denied. It also opens the dialog that leads the user to system
 * settings. RequestHandler builds it. The first alert call creates one AlertHandler; later calls
 * dismiss its old dialog and give it a new one, so the caller keeps one handler for
 * onActivityResult.
 */
package com.valravel.ebai.permission.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.valravel.ebai.permission.PermissionCompat;
import com.valravel.ebai.permission.definitions.OnCanceledListener;
import com.valravel.ebai.permission.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultHandler {
    private final ArrayMap<String, Integer> mPermissionsStatus;
    private final Context mContext;

    /**
     * The permissions named in the dialog and in the later re-check, taken from whichever list
     * RequestHandler used.
     */
    private String[] mPermissions;
    /**
     * Created by the first alert call and reused afterwards, so its request code and context stay
     * those of that first call.
     */
    private AlertHandler mAlertHandler;

    public ResultHandler(Context context, ArrayMap<String, Integer> permissionsStatus, String[] permissions) {
        this.mPermissionsStatus = permissionsStatus;
        this.mContext = context;
        this.mPermissions = permissions;
    }

    /**
     * 获得所有请求授权拒绝的列表
     */
    public List<String> getDeniedPermissions() {
        // Any status other than PERMISSION_GRANTED counts, so both -1 and -2 entries are returned,
        // in map iteration order.
        ArrayList<String> def = new ArrayList<>();
        for (String permission : mPermissionsStatus.keySet()) {
            if (mPermissionsStatus.get(permission) != PackageManager.PERMISSION_GRANTED) {
                def.add(permission);
            }
        }
        return def;
    }

    /**
     * 请求是否全通过
     */
    public boolean isEveryPermissionGranted() {
        // An empty map has nothing to fail on, so this returns true when no results were recorded.
        for (Integer status : mPermissionsStatus.values()) {
            if (status != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否每个权限都被拒绝
     */
    public boolean isEveryPermissionDenied() {
        // One granted entry makes this false; an empty map gives true here as well.
        for (Integer status : mPermissionsStatus.values()) {
            if (status == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否每个权限都是永久拒绝的(-2)
     */
    public boolean isEveryPermissionDeniedForever() {
        // Only exact -2 entries pass, and a plain -1 makes this false. Example: {A:-2, B:-1} gives
        // false here, while isEveryPermissionDenied gives true.
        for (Integer status : mPermissionsStatus.values()) {
            if (status != -2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查当前权限的状态（不请求）
     */
    @Deprecated
    public ArrayMap<String, Integer> checkPermissions(String... permissions) {
        // Queries the current state of the given permissions through PermissionCompat and leaves
        // the stored map untouched.
        return PermissionCompat.checkPermissions(this.mContext, permissions);
    }

    /**
     * 获取所有权限的请求结果
     */
    public ArrayMap<String, Integer> getFullPermissionResults() {
        // Returns the live map, so a caller's changes show up in every other query here.
        return mPermissionsStatus;
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param activity    eg:MainActivity
     * @param message
     * @param requestCode
     */
    public AlertHandler alert(Activity activity, String message, int requestCode) {
        return alert(activity, message, requestCode, null);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param activity    eg:MainActivity
     * @param message
     * @param requestCode
     */
    public AlertHandler alert(Activity activity, int message, int requestCode) {
        return alert(activity, message, requestCode, null);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param activity    eg:MainActivity
     * @param message
     * @param requestCode
     * @param listener
     */
    public AlertHandler alert(Activity activity, int message, int requestCode, OnCanceledListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null !");
        }
        // The string resource is resolved through the activity before delegating; an unknown id
        // throws Resources.NotFoundException.
        return alert(activity, activity.getResources().getText(message).toString(), requestCode, listener);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param activity    eg:MainActivity
     * @param message
     * @param requestCode
     * @param listener
     */
    public AlertHandler alert(Activity activity, String message, int requestCode, OnCanceledListener listener) {
        if (mAlertHandler == null) {
            // DialogUtils.getDialog already shows the dialog, so creating the handler also puts it
            // on screen.
            mAlertHandler = new AlertHandler(DialogUtils.getDialog(activity, mPermissions, message, requestCode, listener), activity, requestCode, mPermissions);
        } else {
            Dialog dialog = mAlertHandler.getDialog();
            if (dialog != null) {
                // The old dialog is dismissed before the replacement is built and shown, so two
                // settings dialogs do not stack.
                dialog.dismiss();
            }
            mAlertHandler.setDialog(DialogUtils.getDialog(activity, mPermissions, message, requestCode, listener));
        }

        return mAlertHandler;
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param fragment eg:MainFragment
     * @param message
     * @param requestCode
     */
    public AlertHandler alert(Fragment fragment, String message, int requestCode) {
        return alert(fragment, message, requestCode, null);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param fragment eg:MainFragment
     * @param message
     * @param requestCode
     */
    public AlertHandler alert(Fragment fragment, int message, int requestCode) {
        return alert(fragment, message, requestCode, null);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param fragment eg:MainFragment
     * @param message
     * @param requestCode
     * @param listener
     */
    public AlertHandler alert(Fragment fragment, int message, int requestCode, OnCanceledListener listener) {
        if (fragment == null) {
            throw new IllegalArgumentException("activity should not be null !");
        }
        return alert(fragment, fragment.getResources().getText(message).toString(), requestCode, listener);
    }

    /**
     * 提供接口，跳转到手机设置APP权限
     *
     * @param fragment eg:MainFragment
     * @param message
     * @param requestCode
     * @param listener
     */
    public AlertHandler alert(Fragment fragment, String message, int requestCode, OnCanceledListener listener) {
        if (mAlertHandler == null) {
            // Settings are launched through the fragment here, so the result returns to the
            // fragment's onActivityResult. fragment.getContext() is read now and kept by the
            // handler.
            mAlertHandler = new AlertHandler(DialogUtils.getDialog(fragment, mPermissions, message, requestCode, listener), fragment.getContext(), requestCode, mPermissions);
        } else {
            Dialog dialog = mAlertHandler.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            mAlertHandler.setDialog(DialogUtils.getDialog(fragment, mPermissions, message, requestCode, listener));
        }

        return mAlertHandler;
    }
}
