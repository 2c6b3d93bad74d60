package com.valravel.ebai.login.widget;

import static com.valravel.ebai.login.PassTestSupport.login;
import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import local.server.PassApis;

/**
 * The forgotten-password steps (validate the phone by SMS code, set a new password) as
 * FindPasswordActivity shows them, against the replacement login server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgetPwdStepViewTest {

    private PassApis server;
    private AccountValidateView validateView;
    private ResetPwdView resetView;
    private final AtomicBoolean reset = new AtomicBoolean();
    private String account;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.start();
        account = newAccount();
        phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_forget_password);
        ForgetPwdStepView stepView = activity.findViewById(R.id.forgetPwdStepView);
        stepView.setOnResetPwdSuccessListener(() -> reset.set(true));
        validateView = activity.findViewById(R.id.accountValidateView);
        resetView = activity.findViewById(R.id.resetPwdView);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        validatePhone(true);
        waitUntil(() -> resetView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, validateView.getVisibility());

        resetView.getEtNewPwd().setText("Fresh2025ok");
        resetView.getEtConfirmNewPwd().setText("Fresh2025ok");
        resetView.getBtnReset().performClick();
        waitUntil(reset::get);

        assertEquals("账号或密码错误", login(account, "Shop2024ok"));
        assertEquals("ok", login(account, "Fresh2025ok"));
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
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        resetView.getEtNewPwd().setText("short");
        resetView.getEtConfirmNewPwd().setText("short");
        resetView.getBtnReset().performClick();
        waitUntil(() -> "新密码至少8位，且须包含字母和数字".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(reset.get());
        assertEquals("ok", login(account, "Shop2024ok"));
    }

    /** Sends the reset SMS and enters the code the server sent (or a wrong one). */
    private void validatePhone(boolean rightCode) {
        String before = server.lastSmsCode(phone);
        ((EditText) validateView.findViewById(R.id.et_phone)).setText(phone);
        validateView.getBtnSendSms().performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        String code = server.lastSmsCode(phone);
        validateView.getEtSmsCode().setText(rightCode ? code : (code.equals("000000") ? "111111" : "000000"));
        validateView.getBtnCheckSms().performClick();
    }
}
