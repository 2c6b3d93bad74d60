package me.ele.saas.retail.activity.login;

import static me.ele.saas.retail.activity.login.LoginTestSupport.newAccount;
import static me.ele.saas.retail.activity.login.LoginTestSupport.newPhone;
import static me.ele.saas.retail.activity.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.LoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.net.CookieDispatcher;
import local.server.PassApis;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private PassApis server;
    private Activity screen;
    private String account;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.server();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        PassManager.getInstance().clearCache();
        account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        NetworkInterface.loginCaptcha(account, "Shop2024ok", "", "", new LoginCallback() {
        });
        waitUntil(() -> PassManager.getInstance().getSession() != null);
        token = PassManager.getInstance().getSaasToken();
        CookieDispatcher.addCookie("SAAS_TOKEN", token);
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() {
        LoginManager.getInstance().logout();
        waitUntil(() -> !server.hasSession(token));

        assertFalse(PassManager.getInstance().isLogin());
        assertNull(PassManager.getInstance().getSession());
        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertStarted(ManualLoginActivity.class.getName());
    }

    @Test
    public void checkLoginOpensHomeForAKnownSession() {
        LoginManager.getInstance().addListener(new BaseLoginListener(true));
        LoginManager.getInstance().checkLogin(true);
        waitUntil(() -> SessionDataManager.getInstance().getSessionInfo() != null);

        assertEquals(account, SessionDataManager.getInstance().getUserName());
        assertTrue(PassManager.getInstance().isLogin());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertFalse(next.getComponent().getClassName().equals(ManualLoginActivity.class.getName()));
    }

    @Test
    public void checkLoginGoesBackToLoginForASessionTheServerDropped() {
        server.endSession(token);
        LoginManager.getInstance().addListener(new BaseLoginListener(true));
        LoginManager.getInstance().checkLogin(true);
        waitUntil(() -> !PassManager.getInstance().isLogin());

        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertStarted(ManualLoginActivity.class.getName());
    }

    private void assertStarted(String className) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(className, next.getComponent().getClassName());
    }
}
