package com.valravel.ebai.login.widget;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.passwordLogin;
import static me.ele.saas.retail.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.login.ManualLoginActivity;
import me.ele.saas.retail.login.FindPasswordActivity;

/**
 * The forgotten password, from the login screen's link: validate the phone by SMS code, set a new
 * password (FindPasswordActivity, ForgetPwdStepView), against the replacement login server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdStepViewTest {

    private PassApis server;
    private ManualLoginActivity login;
    private FindPasswordActivity findPassword;
    private AccountValidateView validateView;
    private ResetPwdView resetView;
    private String account;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.server();
        account = newAccount();
        phone = newPhone();
        // The account exists with its first password before the app starts.
        server.addAccount(account, phone, "Shop2024ok");
        login = PassTestSupport.startAtLogin();
        PassTestSupport.loginView(login).getFirstModeLoginView().findViewById(R.id.tv_forget_pwd).performClick();
        findPassword = (FindPasswordActivity) AppSession.next();
        validateView = findPassword.findViewById(R.id.accountValidateView);
        resetView = findPassword.findViewById(R.id.resetPwdView);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        validatePhone(true);
        waitUntil(() -> resetView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, validateView.getVisibility());

        resetView.getEtNewPwd().setText("Fresh2025ok");
        resetView.getEtConfirmNewPwd().setText("Fresh2025ok");
        resetView.getBtnReset().performClick();
        waitUntil(findPassword::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and leave the login screen open.
        passwordLogin(login, account, "Shop2024ok");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        passwordLogin(login, account, "Fresh2025ok");
        waitUntil(login::isFinishing);
        assertEquals(account, PassManager.getInstance().getSession().getUname());
    }

    @Test
    public void wrongCodeOrUnfitPasswordStaysOnTheStep() {
        validatePhone(false);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, resetView.getVisibility());

        validatePhone(true);
        waitUntil(() -> resetView.getVisibility() == View.VISIBLE);
        resetView.getEtNewPwd().setText("Fresh2025ok");
        resetView.getEtConfirmNewPwd().setText("Fresh2025no");
        resetView.getBtnReset().performClick();
        // Checked without waitUntil, so the mismatch is reported as soon as the button is clicked.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        resetView.getEtNewPwd().setText("short");
        resetView.getEtConfirmNewPwd().setText("short");
        resetView.getBtnReset().performClick();
        // The length-and-content rule is awaited, so its toast may come only after the click
        // returns.
        waitUntil(() -> "新密码至少8位，且须包含字母和数字".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(findPassword.isFinishing());
    }

    /** Sends the reset SMS and enters the code the server sent (or a wrong one). */
    private void validatePhone(boolean rightCode) {
        // Remembers the code already on record for the phone, so the wait below needs a newly sent
        // one.
        String before = server.lastSmsCode(phone);
        ((EditText) validateView.findViewById(R.id.et_phone)).setText(phone);
        validateView.getBtnSendSms().performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        String code = server.lastSmsCode(phone);
        // A wrong code is one that surely differs from the real one: "000000", or "111111" when
        // the real code is "000000".
        validateView.getEtSmsCode().setText(rightCode ? code : (code.equals("000000") ? "111111" : "000000"));
        validateView.getBtnCheckSms().performClick();
    }
}
