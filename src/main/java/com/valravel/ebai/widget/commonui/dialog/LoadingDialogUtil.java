/*
 * Keeps a single static loading dialog. createLoadingDialog inflates pop_loading into a new dialog
 * styled loadingDailog, shows it and stores it, and dismissLoadingDialog dismisses whichever
 * dialog was stored last.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravel.ebai.widget.commonui.R;

public class LoadingDialogUtil {
    private static Dialog sLoadingDialog;

    public static Dialog createLoadingDialog(Context context) {
        try {
            // 加载xml文件中布局
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.pop_loading, null);
            // Each call overwrites the stored reference, so an earlier dialog still on screen is
            // no longer reachable from dismissLoadingDialog.
            sLoadingDialog = new Dialog(context, R.style.loadingDailog);

            sLoadingDialog.setCancelable(true);
            sLoadingDialog.setCanceledOnTouchOutside(false);
            sLoadingDialog.setContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            sLoadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If inflation throws, this returns the previously stored dialog, or null on the first
        // call; if show() throws, it returns the new dialog, which is not showing.
        return sLoadingDialog;
    }

    public static void dismissLoadingDialog() {
        try {
            // The isShowing check skips a dialog that is already gone, for example one the user
            // cancelled with back, since it was made cancelable.
            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
