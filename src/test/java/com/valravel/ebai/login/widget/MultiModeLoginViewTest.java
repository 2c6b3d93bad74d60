package com.valravel.ebai.login.widget;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnLoginSuccessListener;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.LoginPassMode;
import com.valravel.ebai.login.model.LoginSetting;
import com.valravel.ebai.login.model.LoginType;
import com.valravel.ebai.login.model.PassAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import local.server.PassApis;
import okhttp3.Call;

/**
 * The login screen's two tabs (account + password, phone + SMS code) as ManualLoginActivity sets
 * them up, against the replacement login server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiModeLoginViewTest {

    private PassApis server;
    private MultiModeLoginView loginView;
    private final AtomicReference<PassAccount> loggedIn = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginSetting password = new LoginSetting("账号密码登录", LoginType.PWD_CAPTCHA, false, true,
                false, false, true);
        LoginSetting sms = new LoginSetting("手机短信登录", LoginType.SMS, false, true,
                false, false, true);
        password.setProtocolSpannableStringBuilder(new SpannableStringBuilder("《用户协议》"));
        sms.setProtocolSpannableStringBuilder(new SpannableStringBuilder("《用户协议》"));
        loginView = new MultiModeLoginView(activity, password, sms, LoginPassMode.FIRST_MODE);
        loginView.setOnNormalLoginSuccessListener(new OnLoginSuccessListener() {
            @Override
            public void onLoginSuccess(PassAccount account, LoginPassMode loginPassMode) {
                loggedIn.set(account);
            }

            @Override
            public void onLoginCancel(Call call) {
            }

            @Override
            public void onLoginFailure(Call call, Exception e) {
            }
        });
        activity.setContentView(loginView);
    }

    @Test
    public void passwordLoginStoresTheSession() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");

        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> loggedIn.get() != null);

        PassAccount session = PassManager.getInstance().getSession();
        assertEquals(account, session.getUname());
        assertTrue(server.hasSession(session.getSaasToken()));
        assertEquals(session.getSaasToken(), PassManager.getInstance().getSaasToken());
        assertTrue(PassManager.getInstance().isLogin());
    }

    @Test
    public void smsLoginUsesTheCodeTheServerSent() {
        String account = newAccount();
        String phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");

        loginView.getSecondModeTv().performClick();
        MixLoginView view = loginView.getSecondModeLoginView();
        view.getEtUsername().setText(phone);
        view.getBtnSendSms().performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null
                && view.getBtnSendSms().getText().toString().startsWith("重新获取"));
        assertEquals("短信验证码已发送", ShadowToast.getTextOfLatestToast());

        view.getEtSmsCode().setText(server.lastSmsCode(phone));
        view.getIvProtocol().performClick();
        view.getBtnLogin().performClick();
        waitUntil(() -> loggedIn.get() != null);

        assertEquals(account, PassManager.getInstance().getSession().getUname());
    }

    @Test
    public void wrongOrMissingInputShowsTheReasonAndStays() {
        String account = newAccount();
        String phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");

        passwordLogin(account, "Wrong2024ok");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        passwordLogin(account, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        MixLoginView first = loginView.getFirstModeLoginView();
        first.getEtPassword().setText("Shop2024ok");
        first.getIvProtocol().setSelected(false);
        first.getBtnLogin().performClick();
        assertEquals("请先阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());

        loginView.getSecondModeTv().performClick();
        MixLoginView sms = loginView.getSecondModeLoginView();
        sms.getEtUsername().setText(phone);
        sms.getEtSmsCode().setText("000000");
        sms.getIvProtocol().setSelected(true);
        sms.getBtnLogin().performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(loggedIn.get());
        assertNull(PassManager.getInstance().getSession());
    }

    @Test
    public void repeatedWrongPasswordsAskForTheCaptcha() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        MixLoginView view = loginView.getFirstModeLoginView();
        View captchaRow = view.findViewById(R.id.rl_captcha);
        View captchaState = view.findViewById(R.id.tv_captcha);

        for (int i = 1; i < PassApis.FAILURES_BEFORE_CAPTCHA; i++) {
            passwordLogin(account, "Wrong2024ok");
            waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertEquals(View.GONE, captchaRow.getVisibility());
        passwordLogin(account, "Wrong2024ok");
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE && captchaState.getVisibility() == View.GONE);
        assertEquals("账号或密码错误，请输入图形验证码", ShadowToast.getTextOfLatestToast());

        view.getEtCaptcha().setText("0000".equals(server.lastCaptchaText()) ? "1111" : "0000");
        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> captchaState.getVisibility() == View.GONE);
        assertNull(loggedIn.get());

        view.getEtCaptcha().setText(server.lastCaptchaText());
        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> loggedIn.get() != null);
        assertEquals(account, PassManager.getInstance().getSession().getUname());
    }

    @Test
    public void weakAndExpiredPasswordsShowTheirStep() {
        String withPhone = newAccount();
        server.addAccount(withPhone, newPhone(), "123456");
        passwordLogin(withPhone, "123456");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog(), "密码强度过低，请修改密码"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        String noPhone = newAccount();
        server.addAccount(noPhone, "", "abcdef");
        passwordLogin(noPhone, "abcdef");
        waitUntil(() -> shows(ShadowDialog.getLatestDialog(), "密码强度过低，请联系管理员修改密码"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        String expired = newAccount();
        server.addAccount(expired, newPhone(), "Shop2024ok");
        server.expirePassword(expired);
        passwordLogin(expired, "Shop2024ok");
        TextView notice = loginView.getFirstModeLoginView().findViewById(R.id.tv_notice);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("密码已过期，请通过忘记密码重新设置", notice.getText().toString());

        assertNull(loggedIn.get());
        assertNull(PassManager.getInstance().getSession());
    }

    /** Fills the password tab, accepts the protocol and presses login. */
    private void passwordLogin(String account, String password) {
        MixLoginView view = loginView.getFirstModeLoginView();
        view.getEtUsername().setText(account);
        view.getEtPassword().setText(password);
        view.getIvProtocol().setSelected(true);
        view.getBtnLogin().performClick();
    }

    private static boolean shows(Dialog dialog, String text) {
        return contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
