/*
 * Hosts the IM chat screen on top of LIMActivity and adds keep-screen-on, autofill exclusion,
 * permission result handling and a permission explanation dialog. onActivityResult sends results
 * carrying the permission handler's request code to onPermissionGranted or onPermissionReject,
 * which are empty hooks here. It hands successful video captures to CustomPanelCallback, and every
 * result still reaches the base class. permissionDialog and onHidePermission share one NiceDialog
 * field: it is created on the first show and cleared on hide.
 */
package me.ele.saas.retail.im.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.permission.handlers.AlertHandler;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;

import me.ele.ebai.logger.Logger;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.callback.CustomPanelCallback;

public class IMChatActivity extends LIMActivity {
    /**
     * While null, onActivityResult treats every result as a non-permission result and
     * dismissPermissionDialog does nothing.
     */
    protected AlertHandler mPermissionAlertHandler;
    /**
     * Explanation dialog built by permissionDialog; it is kept and shown again on later calls
     * until onHidePermission sets it back to null.
     */
    private NiceDialog dialog;
    /**
     * Latches to true on the first granted result so onPermissionGranted runs at most once per
     * activity instance; a rejection does not reset it.
     */
    protected boolean permissionHasGranted;

    private Context activityContext;

    public IMChatActivity() {
        permissionHasGranted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The autofill importance API exists only from Android O (API 26), so older versions skip
        // it; it is applied before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configureAutofill();
        }
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this chat window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityContext = this;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void configureAutofill() {
        View w = getWindow().getDecorView();
        // Excludes the decor view and all of its descendants from autofill.
        w.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the permission handler's own dialog if it is showing; this is separate from the
     * dialog field used by permissionDialog.
     */
    private void dismissPermissionDialog() {
        if (mPermissionAlertHandler != null) {
            Dialog permissionDialog = mPermissionAlertHandler.getDialog();
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code matches the permission handler go through the permission
        // path; everything else falls through to the REQUEST_CODE_VIDEO_CAPTURE check.
        if (mPermissionAlertHandler != null
                && requestCode == mPermissionAlertHandler.requestCode()) {
            // The handler turns the raw result into a grant decision; on either outcome its dialog
            // is closed before the hook runs.
            if (mPermissionAlertHandler.onActivityResult(requestCode, resultCode, data)
                    .isGranted()) {
                Logger.t("权限申请").w("被用户授权");
                dismissPermissionDialog();
                // A second granted result, for example after a later request, only logs and closes
                // the handler's dialog.
                if (!permissionHasGranted) {
                    permissionHasGranted = true;
                    onPermissionGranted(requestCode);
                }
            } else {
                Logger.t("权限申请").w("被用户拒绝");
                dismissPermissionDialog();
                onPermissionReject();
            }
        } else {
            // REQUEST_CODE_VIDEO_CAPTURE with RESULT_OK is passed to CustomPanelCallback to read the
            // returned intent.
            if (requestCode == CustomPanelCallback.REQUEST_CODE_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
                CustomPanelCallback.resolveIntent(this, data);
            }
        }
        // Runs for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook, called with the permission handler's request code.
     */
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Empty hook, called on each rejected result; unlike the grant path, it has no once-only
     * guard.
     */
    public void onPermissionReject() {
    }


    @SuppressLint("WrongConstant")
    public void permissionDialog(String permission){
        // Inflated with the application context; the dialog itself is created from this activity
        // below.
        View inflate = View.inflate(AppUtils.getApplicationContext(), R.layout.base_dialog_permission_description, null);
        ImageView ivPermission = inflate.findViewById(R.id.iv_permission);
        TextView tvDes = inflate.findViewById(R.id.tv_des);
        TextView tvSupplementDes = inflate.findViewById(R.id.tv_supplement_des);
        ViewHolder viewHolder = new ViewHolder(inflate);
        NiceDialogBuilder niceDialogBuilder = NiceDialog.newDialog(this);
        // The dialog is cancelable, has a transparent background and no padding, sits at the top
        // of the screen, and has 52dp side margins converted to pixels.
        niceDialogBuilder.setContentHolder(viewHolder)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .setPadding(0,0,0,0)
                .setMargin(DisplayUtils.dip2px(52.0F),0,DisplayUtils.dip2px(52.0F),0)
                .setGravity(Gravity.TOP);

        // Each recognised permission sets its own icon and texts; any other value, such as
        // ACCESS_COARSE_LOCATION passed from onPermissionClick, leaves the layout's defaults.
        switch (permission){
            case Manifest.permission.RECORD_AUDIO://录音权限说明
                ivPermission.setBackgroundResource(R.drawable.icon_save);
                tvDes.setText("录音权限使用说明");
                tvSupplementDes.setText("帮助您完成音视频信息发布等需要使用该权限的相关声音录入功能");
                break;
            case Manifest.permission.CAMERA://相机权限说明
                ivPermission.setBackgroundResource(R.drawable.base_icon_camera);
                tvDes.setText("相机权限使用说明");
                tvSupplementDes.setText("实现您扫码、拍摄视频、信息完善等功能");
                break;
            // Read and write storage share one explanation.
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE://读写权限说明
                ivPermission.setBackgroundResource(R.drawable.icon_save);
                tvDes.setText("外置存储器使用说明");
                tvSupplementDes.setText("帮助您发布信息，在本地记录崩溃日志信息（如有）等功能");
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                ivPermission.setBackgroundResource(R.drawable.icon_save);
                tvDes.setText("位置使用说明");
                tvSupplementDes.setText("根据您的位置信息为您提供门店绑定展示、配送服务");
                break;

            case Manifest.permission.READ_PHONE_STATE:
                ivPermission.setBackgroundResource(R.drawable.icon_phone_permission);
                tvDes.setText("电话权限使用说明");
                tvSupplementDes.setText("用于保障您的账号安全以及交易安全");
                break;
        }
        // The dialog is created only while the field is null, so later calls show the existing
        // dialog, and the views and builder made in this call go unused until onHidePermission
        // clears it.
        if (dialog == null) {
            dialog = niceDialogBuilder.create();
        }
        dialog.show();
    }

    /**
     * Only these seven permission strings open the dialog; any other string shows nothing.
     */
    public void onPermissionClick(String permission){
        switch (permission){
            case Manifest.permission.RECORD_AUDIO:
                permissionDialog(Manifest.permission.RECORD_AUDIO);
                break;
            case Manifest.permission.CAMERA:
                permissionDialog(Manifest.permission.CAMERA);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionDialog(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionDialog(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionDialog(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionDialog(Manifest.permission.READ_PHONE_STATE);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * Dismisses and drops the dialog, so the next permissionDialog call builds a new one.
     */
    public void onHidePermission(){
        if (dialog != null) {
            dialog.dismiss();
            dialog=null;
        }
    }

    @Override
    public void onQueryStatus(EIMConversation eimConversation) {
        super.onQueryStatus(eimConversation);

    }


}
