/*
 * Base activity whose setup every screen extending it inherits. On create it keeps the screen on,
 * turns autofill off on Android 8 and later, and paints a white status bar switched to light mode.
 * While resumed it records a page switch and a page-view count under the subclass's simple name.
 * It also listens on a local broadcast for incoming messages, parses them from JSON and shows them
 * in a reusable dialog. The receiver is registered in onResume and removed in onPause, so only the
 * resumed activity reacts. Back presses handed over from React Native fall through to the normal
 * activity behaviour.
 */
package me.ele.saas.retail.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aes.AES;
import com.valravel.ebai.baselib.BaseActivity;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.model.AgooMsgModel;
import me.ele.saas.retail.msgcenter.dialog.NewMsgDialog;

/**
 * 基类Activity
 */
public class BaseEBaiActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {
    private NewMsgDialog msgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setImportantForAutofill exists only from API 26, hence this check and the @TargetApi on
        // the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            disableAutofill();
        }
        setStatusBar(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void disableAutofill() {
        getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A subclass such as a screen named MainActivity is tracked as "MainActivity", so each
        // screen gets its own page name.
        String pagename = this.getClass().getSimpleName();
        AES.switchPage(pagename);
        Trackers.countBuilder(pagename).log();
        registerMsgReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMsgReceiver();
    }

    public void setStatusBar(int color) {
        StatusBarCompat.setStatusBarColor((Activity) mContext, color);
        StatusBarCompat.changeToLightStatusBar((Activity) mContext);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    private void showNewMsgDialog(AgooMsgModel agooMsgModel) {
        // The dialog is created once and reused for later messages. A null model, as Gson returns
        // when "msg_body" is missing, creates the dialog but shows nothing.
        if (msgDialog == null) {
            msgDialog = new NewMsgDialog();
        }
        if (agooMsgModel != null) {
            msgDialog.show(this, agooMsgModel);
        }
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msgbody = intent.getStringExtra("msg_body");
                AgooMsgModel model = new Gson().fromJson(msgbody, AgooMsgModel.class);
                showNewMsgDialog(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valravel.ebai.imMsgReceiver");
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).registerReceiver(msgReceiver, intentFilter);
    }

    private void unregisterMsgReceiver() {
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).unregisterReceiver(msgReceiver);
    }
}
