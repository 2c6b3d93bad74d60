/*
 * Shows and hides the permission explanation for chat screens. On IMChatActivity the chat screen
 * handles both steps itself. Any other activity is cast to ImagePreviewActivity and gets a camera
 * explanation dialog near the top of the screen. The dialog is kept in a field so that
 * hidePermissionsView can dismiss it, and it is built once and reused until that dismissal.
 */
package me.ele.saas.retail.im.chat.callback;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.OnDismissListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;

import me.ele.im.uikit.EIMPermissionsCallback;
import me.ele.im.uikit.ImagePreviewActivity;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

public class IMPermissionCallback implements EIMPermissionsCallback {

    private NiceDialog dialog;

    @Override
    public void showPermissionsView(Activity activity, String method) {
        // Exact class comparison, so only IMChatActivity itself gets the in-screen handling.
        if (activity.getClass().equals(IMChatActivity.class)) {
            IMChatActivity imChatActivity = (IMChatActivity) activity;
            imChatActivity.onPermissionClick(method);
        } else {
            showCameraPermissionDialog((ImagePreviewActivity) activity);
        }
    }

    @Override
    public void hidePermissionsView(Activity activity) {
        if (activity instanceof IMChatActivity) {
            IMChatActivity imChatActivity = (IMChatActivity) activity;
            imChatActivity.onHidePermission();
        } else if (activity instanceof ImagePreviewActivity) {
            // Clearing the field makes the next show build a fresh dialog.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void showCameraPermissionDialog(ImagePreviewActivity activity) {
        // Inflated with the application context and no parent. The header shows a camera icon, a
        // title and a usage line.
        View headerView = View.inflate(AppUtils.getApplicationContext(), R.layout.base_dialog_permission_description, null);
        headerView.findViewById(R.id.iv_permission).setBackgroundResource(R.drawable.base_icon_camera);
        TextView view = headerView.findViewById(R.id.tv_des);
        view.setText("相机权限使用说明");
        TextView tvSupplementDes = headerView.findViewById(R.id.tv_supplement_des);
        tvSupplementDes.setText("实现您扫码、拍摄视频、信息完善等功能");
        ViewHolder holder = new ViewHolder(headerView);
        final NiceDialogBuilder builder = NiceDialog.newDialog(activity);
        // 52 dp side margins and top gravity place the transparent-backed card near the top of the
        // screen. The card can be cancelled by the user.
        builder.setContentHolder(holder)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .setPadding(0, 0, 0, 0)
                .setMargin(DisplayUtils.dip2px(52), 0, DisplayUtils.dip2px(52), 0)
                .setGravity(Gravity.TOP)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(NiceDialog dialog) {
                    }
                });
        // The builder is configured on every call but used only when no dialog is held. An
        // existing dialog is shown again as it is.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

}
