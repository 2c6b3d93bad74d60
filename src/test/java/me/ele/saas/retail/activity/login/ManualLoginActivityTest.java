package me.ele.saas.retail.activity.login;

import static me.ele.saas.retail.activity.login.LoginTestSupport.newAccount;
import static me.ele.saas.retail.activity.login.LoginTestSupport.newPhone;
import static me.ele.saas.retail.activity.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import local.server.PassApis;

@RunWith(RobolectricTestRunner.class)
public class ManualLoginActivityTest {

    private PassApis server;
    private ManualLoginActivity activity;
    private MultiModeLoginView loginView;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.server();
        PassManager.getInstance().clearCache();
        activity = LoginTestSupport.startApp(ManualLoginActivity.class);
        loginView = (MultiModeLoginView) ((LinearLayout) activity.findViewById(R.id.login_wrapper)).getChildAt(0);
    }

    @Test
    public void passwordLoginStoresSessionAndGoesOn() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");

        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> PassManager.getInstance().getSession() != null);

        PassAccount session = PassManager.getInstance().getSession();
        assertEquals(account, session.getUname());
        assertTrue(server.hasSession(session.getSaasToken()));
        assertTrue(PassManager.getInstance().isLogin());
        waitUntil(() -> activity.isFinishing());
        Intent next = LoginTestSupport.nextStarted();
        assertTrue(next.getComponent().getClassName().endsWith("MultiBundleActivity"));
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

        view.getEtSmsCode().setText(server.lastSmsCode(phone));
        view.getIvProtocol().performClick();
        view.getBtnLogin().performClick();
        waitUntil(() -> PassManager.getInstance().getSession() != null);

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
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并同意"));

        loginView.getSecondModeTv().performClick();
        MixLoginView sms = loginView.getSecondModeLoginView();
        sms.getEtUsername().setText(phone);
        sms.getEtSmsCode().setText("000000");
        sms.getIvProtocol().performClick();
        sms.getBtnLogin().performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(PassManager.getInstance().getSession());
        assertFalse(activity.isFinishing());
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
        passwordLogin(account, "Wrong2024ok");
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE
                && captchaState.getVisibility() == View.GONE);
        assertEquals("账号或密码错误，请输入图形验证码", ShadowToast.getTextOfLatestToast());

        view.getEtCaptcha().setText("0000".equals(server.lastCaptchaText()) ? "1111" : "0000");
        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> captchaState.getVisibility() == View.GONE);

        view.getEtCaptcha().setText(server.lastCaptchaText());
        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> PassManager.getInstance().getSession() != null);
        assertEquals(account, PassManager.getInstance().getSession().getUname());
    }

    @Test
    public void weakAndExpiredPasswordsShowTheirStep() {
        String withPhone = newAccount();
        server.addAccount(withPhone, newPhone(), "123456");
        passwordLogin(withPhone, "123456");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), "密码强度过低，请修改密码"));
        ShadowDialog.getLatestDialog().dismiss();

        String noPhone = newAccount();
        server.addAccount(noPhone, "", "abcdef");
        passwordLogin(noPhone, "abcdef");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), "密码强度过低，请联系管理员修改密码"));
        ShadowDialog.getLatestDialog().dismiss();

        String expired = newAccount();
        server.addAccount(expired, newPhone(), "Shop2024ok");
        server.expirePassword(expired);
        passwordLogin(expired, "Shop2024ok");
        TextView notice = loginView.getFirstModeLoginView().findViewById(R.id.tv_notice);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("密码已过期，请通过忘记密码重新设置", notice.getText().toString());

        assertNull(PassManager.getInstance().getSession());
    }

    /** Fills the password tab, accepts the protocol and presses login. */
    private MixLoginView passwordLogin(String account, String password) {
        MixLoginView view = loginView.getFirstModeLoginView();
        view.getEtUsername().setText(account);
        view.getEtPassword().setText(password);
        view.getIvProtocol().setSelected(true);
        view.getBtnLogin().performClick();
        return view;
    }

    private static boolean dialogShows(Dialog dialog, String text) {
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
