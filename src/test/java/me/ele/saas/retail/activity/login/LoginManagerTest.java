package me.ele.saas.retail.activity.login;

import static me.ele.saas.retail.activity.login.LoginTestSupport.newAccount;
import static me.ele.saas.retail.activity.login.LoginTestSupport.newPhone;
import static me.ele.saas.retail.activity.login.LoginTestSupport.nextStarted;
import static me.ele.saas.retail.activity.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.LoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.server.PassApis;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.net.CookieDispatcher;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private PassApis server;
    private String account;
    private String token;

    /** A user who logged in earlier: the app keeps the session the server gave. */
    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.server();
        PassManager.getInstance().clearCache();
        LoginTestSupport.startApp(ManualLoginActivity.class);
        account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        NetworkInterface.loginCaptcha(account, "Shop2024ok", "", "", new LoginCallback() {
        });
        waitUntil(() -> PassManager.getInstance().getSession() != null);
        token = PassManager.getInstance().getSaasToken();
        CookieDispatcher.addCookie("SAAS_TOKEN", token);
    }

    @Test
    public void startWithAKnownSessionOpensHome() {
        LoginTestSupport.startApp(AutoLoginActivity.class);
        waitUntil(() -> SessionDataManager.getInstance().getSessionInfo() != null);

        assertEquals(account, SessionDataManager.getInstance().getUserName());
        assertTrue(PassManager.getInstance().isLogin());
        Intent home = nextStarted();
        assertNotNull(home);
        assertNotEquals(ManualLoginActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void startWithASessionTheServerDroppedGoesBackToLogin() {
        server.endSession(token);
        LoginTestSupport.startApp(AutoLoginActivity.class);
        waitUntil(() -> !PassManager.getInstance().isLogin());

        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertEquals(ManualLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() {
        LoginManager.getInstance().logout();
        waitUntil(() -> !server.hasSession(token));

        assertFalse(PassManager.getInstance().isLogin());
        assertNull(PassManager.getInstance().getSession());
        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertEquals(ManualLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
