package me.ele.saas.retail.activity.login;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import local.server.PassApis;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.net.CookieDispatcher;

/**
 * The session after a login: the check at start (AutoLoginActivity, LoginManager) and logout,
 * against the replacement login server and gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    private PassApis server;
    private String account;
    private String token;

    /** A user who logged in earlier: the app keeps the session the server gave. */
    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.start();
        // As SaasApp.onCreate does: activity tracking and the router.
        AppLifecycleCallback.get().register(RuntimeEnvironment.getApplication());
        ERouter.init(RuntimeEnvironment.getApplication());
        account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        assertEquals("ok", PassTestSupport.login(account, "Shop2024ok"));
        token = PassManager.getInstance().getSaasToken();
        CookieDispatcher.addCookie("SAAS_TOKEN", token);
    }

    @Test
    public void startWithAKnownSessionOpensHome() {
        Robolectric.buildActivity(AutoLoginActivity.class).setup();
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
        Robolectric.buildActivity(AutoLoginActivity.class).setup();
        waitUntil(() -> !PassManager.getInstance().isLogin());

        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertEquals(ManualLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() {
        Robolectric.buildActivity(AutoLoginActivity.class).setup();
        waitUntil(() -> SessionDataManager.getInstance().getSessionInfo() != null);
        nextStarted();

        LoginManager.getInstance().logout();
        waitUntil(() -> !server.hasSession(token));

        assertFalse(PassManager.getInstance().isLogin());
        assertNull(PassManager.getInstance().getSession());
        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertEquals(ManualLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
