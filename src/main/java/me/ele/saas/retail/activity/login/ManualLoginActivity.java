/*
 * Hosts a two-mode login screen, account-password and SMS, built as two LoginSetting objects
 * handed to a MultiModeLoginView that is added to the layout's wrapper. onCreate lays out the
 * screen, closes every other tracked activity, builds the view and registers a LoginManager
 * listener, which onDestroy removes. When the view reports a normal login success, a risk code of
 * "review" forces the SMS mode with the phone prefilled. Otherwise the token becomes a cookie, the
 * mode and typed username are saved to settings, and a safe account moves on to shop switching. On
 * the next launch the saved mode and username are read back to prefill the matching field.
 */
package me.ele.saas.retail.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnLoginSuccessListener;
import com.valravel.ebai.login.behavior.OnWeakPwdListener;
import com.valravel.ebai.login.behavior.OnWeakPwdWithPhoneListener;
import com.valravel.ebai.login.model.LoginPassMode;
import com.valravel.ebai.login.model.LoginSetting;
import com.valravel.ebai.login.model.LoginType;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.widget.MultiModeLoginView;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;

import me.ele.saas.retail.activity.protocol.ProtocolUtil;
import me.ele.saas.retail.base.BaseEBaiActivity;
import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.login.FindPasswordActivity;
import me.ele.saas.retail.net.CookieDispatcher;
import me.ele.saas.retail.router.NativeActivityDispatcher;
import me.ele.saas.retail.utils.Utils;

import okhttp3.Call;

public class ManualLoginActivity extends BaseEBaiActivity {

    /**
     * Settings keys for the mode of the last successful login (the enum's toString) and the
     * username typed in that mode; written by loginSuccessListener and read back at the end of
     * initLoginViews.
     */
    public static final String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";
    public static final String SP_LOGIN_ACCOUNT = "SP_LOGIN_ACCOUNT";

    private MultiModeLoginView multiModeLoginView;

    /**
     * Registered with LoginManager from onCreate until onDestroy; successes are ignored here and a
     * failure only shows its reason as an alert.
     */
    private LoginListener loginListener = new BaseLoginListener(false) {
        @Override
        public void onLoginSuccess(int loginType, String account) {
        }

        @Override
        public void onLoginFailed(int loginType, String reason) {
            AlertMessage.show(reason);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_manual);
        StatusBarCompat.translucentStatusBar(this);
        StatusBarCompat.changeToLightStatusBar(this);
        adjustContentPadding();

        // Finishes every other tracked activity so this screen is the only one left in the app.
        AppLifecycleCallback.get().clearActivitiesExcept(this);

        initLoginViews();

        registerLoginListener();

        onContextReady(this);
    }

    /**
     * 处理沉浸式状态栏和内容区域重叠问题，给状态栏高度内容区域添加 padding
     */
    private void adjustContentPadding() {
        View contentRL = findViewById(R.id.login_content);
        if (contentRL != null) {
            // Left, right and bottom padding are kept as they are; only the top is replaced by the
            // status bar height.
            contentRL.setPadding(contentRL.getPaddingLeft(),
                    StatusBarCompat.getStatusBarHeight(ManualLoginActivity.this),
                    contentRL.getPaddingRight(), contentRL.getPaddingBottom());
        }
    }

    /**
     * Receives the outcome of a normal login from the view; a null account does nothing, and
     * failure and cancel are ignored.
     */
    private OnLoginSuccessListener loginSuccessListener = new OnLoginSuccessListener() {
        @Override
        public void onLoginSuccess(final PassAccount account, final LoginPassMode mode) {
            if (account != null) {
                if ("review".equalsIgnoreCase(account.getRiskCode())) {//需要风控登录，只能验证码登录
                    AlertMessage.show("为了账号安全，请手机号验证码登录");
                    // Clicking the second mode's tab switches the view to SMS login before the
                    // phone goes into that mode's username field; an empty phone leaves the field
                    // unchanged.
                    multiModeLoginView.getSecondModeTv().callOnClick();
                    if (!TextUtils.isEmpty(account.getPhone())) {
                        multiModeLoginView.getSecondModeLoginView().getEtUsername().setText(account.getPhone());
                    }
                } else {//不风控登录
                    // Stores the returned token under the SAAS_TOKEN cookie name before any
                    // settings are written or navigation starts.
                    CookieDispatcher.addCookie("SAAS_TOKEN", account.getSaasToken());
                    SettingsManager.getInstance().putString(SP_LOGIN_TYPE, mode.toString());
                    // Saves the username from whichever mode succeeded, e.g. FIRST_MODE saves the
                    // password-mode field, so initLoginViews can restore it into that same mode.
                    SettingsManager.getInstance().putString(SP_LOGIN_ACCOUNT, (mode == LoginPassMode.FIRST_MODE
                            ? multiModeLoginView.getFirstModeLoginView() : multiModeLoginView.getSecondModeLoginView())
                            .getEtUsername().getText().toString());
                    // Only a safe account leaves this screen; for any other account this listener
                    // does nothing more after saving.
                    if (account.isSafeAccount()) {
                        NativeActivityDispatcher.toSwitchShop(ManualLoginActivity.this, true);
                    }
                }
            }
        }

        @Override
        public void onLoginFailure(Call call, Exception e) {
        }

        @Override
        public void onLoginCancel(Call call) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate, so LoginManager keeps no reference
        // to a destroyed activity.
        unregisterLoginListener();

    }

    /**
     * Builds both mode settings sharing one protocol text, creates the view starting in
     * FIRST_MODE, wires the weak-password and success callbacks, attaches it to the wrapper, then
     * restores the last username.
     */
    private void initLoginViews() {
        SpannableStringBuilder protocolSpannableStringBuilder = ProtocolUtil.getLoginProtocol();
        LoginSetting loginSetting1 = new LoginSetting("账号密码登录", LoginType.PWD_CAPTCHA, false, true,
                false, false, true);
        loginSetting1.setProtocolSpannableStringBuilder(protocolSpannableStringBuilder);

        LoginSetting loginSetting2 = new LoginSetting("手机短信登录", LoginType.SMS, false, true,
                false, false, true);
        loginSetting2.setProtocolSpannableStringBuilder(protocolSpannableStringBuilder);
        loginSetting2.setAccountRes(R.drawable.icon_login_phone);

        multiModeLoginView = new MultiModeLoginView(this, loginSetting1, loginSetting2, LoginPassMode.FIRST_MODE);
        multiModeLoginView.setAppName("");
        multiModeLoginView.getAppNameTv().setTextSize(50);
        multiModeLoginView.setLogo(R.drawable.app_slogan);
        multiModeLoginView.setLogoLayoutParams(Utils.dp2px(getApplicationContext(), 100),
                Utils.dp2px(getApplicationContext(), 70));
        multiModeLoginView.setAppNameColor(getResources().getColor(R.color.black));
        multiModeLoginView.setVersionText("V" + AppUtils.getVersionName());
        multiModeLoginView.setForgetPwdActivity(FindPasswordActivity.class);
        multiModeLoginView.setOnWeakPwdWithPhoneListener(new OnWeakPwdWithPhoneListener() {
            @Override
            public void onWeakPwd(String account, String phone, String message) {
                // A weak password reported with a phone opens the password recovery screen
                // directly, without showing the message.
                startActivity(new Intent(ManualLoginActivity.this, FindPasswordActivity.class));
            }
        });
        multiModeLoginView.setOnWeakPwdListener(new OnWeakPwdListener() {
            @Override
            public void onWeakPwd(String account, String message) {
                // The plain weak-password case shows the message first, then opens the same
                // recovery screen.
                AlertMessage.show(message);
                startActivity(new Intent(ManualLoginActivity.this, FindPasswordActivity.class));
            }
        });

        // Both protocol check marks start unselected in each mode.
        multiModeLoginView.getFirstModeLoginView().getIvProtocol().setSelected(false);
        multiModeLoginView.getSecondModeLoginView().getIvProtocol().setSelected(false);

        multiModeLoginView.setOnNormalLoginSuccessListener(loginSuccessListener);
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.login_wrapper);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // 10dp margins on left, right and top only; the bottom gets none.
        layoutParams.leftMargin = DisplayUtils.dip2px(10);
        layoutParams.rightMargin = DisplayUtils.dip2px(10);
        layoutParams.topMargin = DisplayUtils.dip2px(10);
        wrapper.addView(multiModeLoginView, layoutParams);

        // A saved FIRST_MODE fills the password-mode field; any other value, including nothing
        // saved yet on a first launch, fills the SMS-mode field instead.
        if (TextUtils.equals(SettingsManager.getInstance().getString(SP_LOGIN_TYPE),
                LoginPassMode.FIRST_MODE.toString())) {
            multiModeLoginView.getFirstModeLoginView().getEtUsername().setText(SettingsManager.getInstance().getString(SP_LOGIN_ACCOUNT));
        } else {
            multiModeLoginView.getSecondModeLoginView().getEtUsername().setText(SettingsManager.getInstance().getString(SP_LOGIN_ACCOUNT));
        }
    }

    private void registerLoginListener() {
        LoginManager.getInstance().addListener(loginListener);
    }

    private void unregisterLoginListener() {
        LoginManager.getInstance().removeListener(loginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the login view; onPause does the same below.
        multiModeLoginView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        multiModeLoginView.onPause();
    }

    /**
     * Empty hook, called as the last step of onCreate.
     */
    private void onContextReady(Context context) {
    }
}
