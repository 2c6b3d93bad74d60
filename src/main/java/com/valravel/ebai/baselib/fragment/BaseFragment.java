/*
 * Base fragment that finishes a runtime-permission flow. A subclass sets
 * mPermissionRequestHandler, and when its request code comes back with denials, an explanation
 * alert is shown and its handler is kept in mPermissionAlertHandler. That alert's result returns
 * through onActivityResult, which checks the grant again and dismisses the dialog. Subclasses
 * override onPermissionGranted and onPermissionReject, and permissionHasGranted lets the granted
 * callback fire at most once unless a subclass resets it.
 */
package com.valravel.ebai.baselib.fragment;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valravel.ebai.baselib.R;
import com.valravel.ebai.permission.PermissionExplain;
import com.valravel.ebai.permission.definitions.OnCanceledListener;
import com.valravel.ebai.permission.handlers.AlertHandler;
import com.valravel.ebai.permission.handlers.RequestHandler;
import com.valravel.ebai.permission.handlers.ResultHandler;

import java.util.List;

import me.ele.ebai.logger.Logger;

public class BaseFragment extends Fragment {

    /**
     * Starts true and changes only through setIsForeground.
     */
    private boolean mIsForeground = true;
    public void setIsForeground(boolean isForeground){
        mIsForeground = isForeground;
    }
    public boolean getIsForeground(){
        return mIsForeground;
    }

    public RequestHandler mPermissionRequestHandler;
    protected AlertHandler mPermissionAlertHandler;

    /**
     * Set on the first grant from either path and never cleared here, which guards against a
     * repeated onPermissionGranted.
     */
    protected boolean permissionHasGranted = false;

    public void onSelect() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handled only when a request handler is set and its request code matches.
        if (mPermissionRequestHandler != null && mPermissionRequestHandler.requestCode() == requestCode) {
            ResultHandler handler = mPermissionRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (!handler.isEveryPermissionGranted()) {
                List<String> deniedList = handler.getDeniedPermissions();

                // The denied permissions become an array for PermissionExplain, which pairs them
                // with the notifyMsg string. If the user cancels the alert, a warning is logged
                // and onPermissionReject runs.
                mPermissionAlertHandler = handler.alert(this, PermissionExplain.getExplain(deniedList.toArray(new String[deniedList.size()]), getResources().getString(R.string.notifyMsg)),
                        33, new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                Logger.t("权限申请").w("引导设置被用户拒绝");
                                onPermissionReject();
                            }
                        });
            } else {
                if (!permissionHasGranted) {
                    permissionHasGranted = true;
                    onPermissionGranted(requestCode);
                }
            }
        }
    }

    public void onPermissionReject() {

    }

    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the alert handler's request code are handled. super.onActivityResult
        // runs afterwards for every result.
        if (mPermissionAlertHandler != null && requestCode == mPermissionAlertHandler.requestCode()) {
            if (mPermissionAlertHandler.onActivityResult(requestCode, resultCode, data).isGranted()) {
                Logger.t("权限申请").w("被用户授权");
                dismissPermissionDialog();
                if (!permissionHasGranted) {
                    permissionHasGranted = true;
                    onPermissionGranted(requestCode);
                }
            } else {
                // The rejection path has no once-only flag, so onPermissionReject runs on each
                // denied result.
                Logger.t("权限申请").w("被用户拒绝");
                dismissPermissionDialog();
                onPermissionReject();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when no alert handler exists, or when its dialog is null or already hidden.
     */
    private void dismissPermissionDialog() {
        if (mPermissionAlertHandler != null) {
            Dialog dialog = mPermissionAlertHandler.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
