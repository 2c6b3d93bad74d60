package me.ele.saas.retail.login;

import static me.ele.saas.retail.activity.login.LoginTestSupport.newAccount;
import static me.ele.saas.retail.activity.login.LoginTestSupport.newPhone;
import static me.ele.saas.retail.activity.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.LoginCallback;
import com.valravel.ebai.login.widget.AccountValidateView;
import com.valravel.ebai.login.widget.ResetPwdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import local.server.PassApis;
import me.ele.saas.retail.activity.login.LoginTestSupport;
import me.ele.saas.retail.activity.login.ManualLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    private PassApis server;
    private FindPasswordActivity activity;
    private AccountValidateView validateView;
    private ResetPwdView resetView;
    private String account;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.server();
        account = newAccount();
        phone = newPhone();
        server.addAccount(account, phone, "Shop2024ok");
        PassManager.getInstance().clearCache();
        ManualLoginActivity login = LoginTestSupport.startApp(ManualLoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        activity = LoginTestSupport.startNext(FindPasswordActivity.class);
        validateView = activity.findViewById(R.id.accountValidateView);
        resetView = activity.findViewById(R.id.resetPwdView);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        validatePhone(true);
        waitUntil(() -> resetView.getVisibility() == View.VISIBLE);

        resetView.getEtNewPwd().setText("Fresh2025ok");
        resetView.getEtConfirmNewPwd().setText("Fresh2025ok");
        resetView.getBtnReset().performClick();
        waitUntil(() -> activity.isFinishing());

        assertEquals("账号或密码错误", login("Shop2024ok"));
        assertEquals("ok", login("Fresh2025ok"));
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
        assertFalse(activity.isFinishing());
        assertEquals("ok", login("Shop2024ok"));
    }

    /** Sends the reset SMS and enters the code the server sent (or a wrong one). */
    private void validatePhone(boolean rightCode) {
        String before = server.lastSmsCode(phone);
        ((android.widget.EditText) validateView.findViewById(R.id.et_phone)).setText(phone);
        validateView.getBtnSendSms().performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        String code = server.lastSmsCode(phone);
        validateView.getEtSmsCode().setText(rightCode ? code : (code.equals("000000") ? "111111" : "000000"));
        validateView.getBtnCheckSms().performClick();
    }

    /** Logs in by account and password through the app's login request; "ok" or the reason. */
    private String login(String password) {
        AtomicReference<String> result = new AtomicReference<>();
        NetworkInterface.loginCaptcha(account, password, "", "", new LoginCallback() {
            @Override
            public void onLogin(com.valravel.ebai.login.model.PassAccount account) {
                result.set("ok");
            }

            @Override
            public void onFail(String errno, String errmsg) {
                result.set(errmsg);
            }
        });
        waitUntil(() -> result.get() != null);
        return result.get();
    }
}
