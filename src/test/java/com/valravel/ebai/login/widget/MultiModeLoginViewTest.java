package com.valravel.ebai.login.widget;

import static com.valravel.ebai.login.PassTestSupport.loginView;
import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static me.ele.saas.retail.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.login.ManualLoginActivity;
import me.ele.saas.retail.login.FindPasswordActivity;

/**
 * The login screen's two tabs (account + password, phone + SMS code) as a new user meets them at
 * the app's start, against the replacement login server.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiModeLoginViewTest {

    private PassApis server;
    private ManualLoginActivity login;
    private MultiModeLoginView loginView;

    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.server();
        login = PassTestSupport.startAtLogin();
        loginView = loginView(login);
    }

    @Test
    public void smsLoginUsesTheCodeTheServerSent() {
        String account = newAccount();
        String phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");

        // Switches to the phone and SMS code tab.
        loginView.getSecondModeTv().performClick();
        MixLoginView view = loginView.getSecondModeLoginView();
        view.getEtUsername().setText(phone);
        view.getBtnSendSms().performClick();
        // Waits for both the code on the server and the button's countdown text; the toast is
        // checked only after that.
        waitUntil(() -> server.lastSmsCode(phone) != null
                && view.getBtnSendSms().getText().toString().startsWith("重新获取"));
        assertEquals("短信验证码已发送", ShadowToast.getTextOfLatestToast());

        view.getEtSmsCode().setText(server.lastSmsCode(phone));
        // A click toggles the protocol; on this fresh tab it turns acceptance on.
        view.getIvProtocol().performClick();
        view.getBtnLogin().performClick();
        waitUntil(login::isFinishing);

        assertEquals(account, PassManager.getInstance().getSession().getUname());
        // The token the app holds must be a session the server issued.
        assertTrue(server.hasSession(PassManager.getInstance().getSaasToken()));
    }

    @Test
    public void wrongOrMissingInputShowsTheReasonAndStays() {
        String account = newAccount();
        String phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");

        passwordLogin(account, "Wrong2024ok");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        passwordLogin(account, "");
        // Empty input is rejected at click time, so no wait is needed.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        MixLoginView first = loginView.getFirstModeLoginView();
        first.getEtPassword().setText("Shop2024ok");
        first.getIvProtocol().setSelected(false);
        first.getBtnLogin().performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并同意"));

        loginView.getSecondModeTv().performClick();
        MixLoginView sms = loginView.getSecondModeLoginView();
        sms.getEtUsername().setText(phone);
        // No code was sent for this phone in this test, so any code is wrong.
        sms.getEtSmsCode().setText("000000");
        sms.getIvProtocol().setSelected(true);
        sms.getBtnLogin().performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertNull(PassManager.getInstance().getSession());
    }

    @Test
    public void repeatedWrongPasswordsAskForTheCaptcha() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        MixLoginView view = loginView.getFirstModeLoginView();
        View captchaRow = view.findViewById(R.id.rl_captcha);
        View captchaState = view.findViewById(R.id.tv_captcha);

        // Fails FAILURES_BEFORE_CAPTCHA - 1 times without a captcha; for 3 that is two plain
        // failures, and the third asks for the captcha. The toast is reset each round so the next
        // wait cannot match the old one.
        for (int i = 1; i < PassApis.FAILURES_BEFORE_CAPTCHA; i++) {
            passwordLogin(account, "Wrong2024ok");
            waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertEquals(View.GONE, captchaRow.getVisibility());
        passwordLogin(account, "Wrong2024ok");
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE && captchaState.getVisibility() == View.GONE);
        assertEquals("账号或密码错误，请输入图形验证码", ShadowToast.getTextOfLatestToast());

        // Chooses a captcha text that differs from the server's last one, so it is surely wrong.
        view.getEtCaptcha().setText("0000".equals(server.lastCaptchaText()) ? "1111" : "0000");
        passwordLogin(account, "Shop2024ok");
        waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The captcha row must return to the same state after the wrong entry.
        waitUntil(() -> captchaState.getVisibility() == View.GONE);
        assertFalse(login.isFinishing());

        view.getEtCaptcha().setText(server.lastCaptchaText());
        passwordLogin(account, "Shop2024ok");
        waitUntil(login::isFinishing);
        assertEquals(account, PassManager.getInstance().getSession().getUname());
    }

    @Test
    public void weakAndExpiredPasswordsShowTheirStep() {
        String withPhone = newAccount();
        // "123456" is weak; with a phone on file, a dialog offers to change it.
        server.addAccount(withPhone, newPhone(), "123456");
        passwordLogin(withPhone, "123456");
        waitUntil(() -> shows(ShadowDialog.getLatestDialog(), "密码强度过低，请修改密码"));
        // 立即修改 opens the find-password page, as the forget-password link does.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(FindPasswordActivity.class, AppSession.next().getClass());

        String byToken = newAccount();
        server.addAccount(byToken, newPhone(), "123456");
        // When the weakness is reported with the token, the app shows a toast and opens the
        // find-password page by itself.
        server.weakByToken(byToken);
        passwordLogin(byToken, "123456");
        waitUntil(() -> "密码强度过低，请尽快修改密码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FindPasswordActivity.class, AppSession.next().getClass());

        String noPhone = newAccount();
        // Without a phone, the user can only be told to contact the administrator; the dialog
        // stays until dismissed.
        server.addAccount(noPhone, "", "abcdef");
        passwordLogin(noPhone, "abcdef");
        waitUntil(() -> shows(ShadowDialog.getLatestDialog(), "密码强度过低，请联系管理员修改密码"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        String expired = newAccount();
        server.addAccount(expired, newPhone(), "Shop2024ok");
        // An expired password is reported inline in tv_notice, not by toast or dialog.
        server.expirePassword(expired);
        passwordLogin(expired, "Shop2024ok");
        TextView notice = loginView.getFirstModeLoginView().findViewById(R.id.tv_notice);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("密码已过期，请通过忘记密码重新设置", notice.getText().toString());

        assertFalse(login.isFinishing());
        assertNull(PassManager.getInstance().getSession());
    }

    private void passwordLogin(String account, String password) {
        PassTestSupport.passwordLogin(login, account, password);
    }

    /**
     * The dialog's view tree is searched for a TextView with exactly this text.
     */
    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && contains(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first; stops at the first match.
     */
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
